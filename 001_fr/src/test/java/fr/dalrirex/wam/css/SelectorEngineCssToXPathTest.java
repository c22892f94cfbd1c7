/*
 * Checks how SelectorEngineCssToXPath turns CSS 2 selectors into XPath strings, and that it
 * rejects input outside the supported subset with IllegalArgumentException. The single instance
 * comes from getInstance and is shared by all tests.
 */
package fr.dalrirex.wam.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SelectorEngineCssToXPathTest
{
    private final SelectorEngineCssToXPath c = SelectorEngineCssToXPath.getInstance();

    @Test
    void combinatorsWithAnySpacing()
    {
        assertEquals("//div//p", c.css2Xpath("div   p"));
        assertEquals("//div/p", c.css2Xpath("div>p"));
        assertEquals("//h1/following-sibling::h2", c.css2Xpath("h1 + h2"));
        // The universal selector becomes * as an ordinary step.
        assertEquals("//body/*//em", c.css2Xpath("body > * em"));
    }

    @Test
    void idClassAndAttributeTests()
    {
        assertEquals("//div[@id='main'][@class='x']/ul//li", c.css2Xpath("div#main.x > ul li"));
        assertEquals("//*[@class='note']", c.css2Xpath(".note"));
        assertEquals("//a[@href]", c.css2Xpath("a[ href ]"));
        assertEquals("//a[@href='x']", c.css2Xpath("a[href=\"x\"]"));
        assertEquals("//a[@t='x-y']", c.css2Xpath("a[t=x-y]"));
        // Both |= and ~= give a plain equality test on the attribute, as the two expected strings
        // show.
        assertEquals("//b[@lang='en']", c.css2Xpath("b[lang|='en']"));
        assertEquals("//*[@t='u']", c.css2Xpath("*[t~=\"u\"]"));
    }

    @Test
    void groupsBecomeUnions()
    {
        // The combinator binds tighter than the comma, so only h2 gets the /p step.
        assertEquals("//h1|//h2/p", c.css2Xpath("h1, h2 > p"));
    }

    @Test
    void outsideCss2IsRefused()
    {
        // The refused inputs include empty or dangling groups, the ~ combinator, ^=, quotes inside
        // quoted values, namespace prefixes, pseudo classes, an unclosed bracket and an id that
        // starts with a digit.
        for (String s : new String[] { "", "h1,", "div >", "a ~ b", "a[href^=x]", "a[t=\"it's\"]",
                "a[t='say \"x\"']", "ns|a", "[ns|a]", "a:hover", "a[b", "#1" })
            assertThrows(IllegalArgumentException.class, () -> c.css2Xpath(s), s);
    }
}
