package de.calbetor.cs.sev.lethal.utils;

import de.calbetor.cs.sev.lethal.factories.StateFactory;
import de.calbetor.cs.sev.lethal.states.State;

/**
 * A converter that makes your Objects into States
 *
 */
public class StateBuilder<T> implements Converter<T, State>
{
    @Override
    public State convert(T a)
    {
        // Each object is handed to the shared state factory to become a state.
        return StateFactory.getStateFactory().makeState(a);
    }
}
