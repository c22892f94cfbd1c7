package de.calbetor.cs.sev.lethal.factories;

import de.calbetor.cs.sev.lethal.states.State;

/**
 * Makes states out of arbitrary objects: equal objects give equal states.
 */
public class StateFactory
{
    private static final StateFactory instance = new StateFactory();

    public static StateFactory getStateFactory()
    {
        return instance;
    }

    public <T> State makeState(T o)
    {
        return new NamedState(o);
    }

    private static class NamedState implements State
    {
        private final Object name;

        NamedState(Object name)
        {
            this.name = name;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof NamedState && java.util.Objects.equals(name, ((NamedState) o).name);
        }

        @Override
        public int hashCode()
        {
            return java.util.Objects.hashCode(name);
        }

        @Override
        public String toString()
        {
            return String.valueOf(name);
        }
    }
}
