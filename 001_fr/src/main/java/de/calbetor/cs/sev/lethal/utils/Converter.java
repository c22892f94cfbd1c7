package de.calbetor.cs.sev.lethal.utils;

/**
 * Converts objects of one type into objects of another type.
 *
 * @param <A> type of the converted objects
 * @param <B> type of the results
 */
public interface Converter<A, B>
{
    B convert(A a);
}
