package de.calbetor.cs.sev.lethal.utils;

/**
 * A Converter returning whatever it gets as input, basically representing the identity function
 *
 * @param <T> type of the converted objects
 */
public class IdentityConverter<T> implements Converter<T, T>
{

    @Override
    public T convert(T a)
    {
        return a;
    }

    /**
     * Returns a new instance on every call; the converter holds no state.
     */
    public static <T> IdentityConverter<T> getInstance()
    {
        return new IdentityConverter<T>();
    }
}
