/*
 * Integer codes for XPath axis steps, where each code is the index of its format template in
 * names.
 */
package fr.dalrirex.wam.ia.enums;

public interface XPATHStepEnum 
{
	/**
	 * Codes come in pairs per axis: even values use the * wildcard and odd values the node-name
	 * form, so adding one turns a wildcard step into a named step.
	 */
	public static final int CHILD_STAR = 0, CHILD_NODENAME = 1 , PARENT_STAR = 2, PARENT_NODENAME = 3, 
			DESCENDANT_STAR = 4, DESCENDANT_NODENAME = 5,ANCESTOR_STAR = 6, ANCESTOR_NODENAME = 7, 
			FOLLOWING_SIBLING_STAR = 8, FOLLOWING_SIBLING_NODENAME = 9, PRECEDING_SIBLING_STAR = 10, PRECEDING_SIBLING_NODENAME = 11,
			FOLLOWING_STAR =12, FOLLOWING_NODENAME = 13, PRECEDING_STAR = 14, PRECEDING_NODENAME = 15, SELF_STAR = 16, SELF_NODENAME = 17,
			ANCESTOR_OR_SELF_STAR = 18, ANCESTOR_OR_SELF_NODENAME = 19, DESCENDANT_OR_SELF_STAR = 20, DESCENDANT_OR_SELF_NODENAME = 21;
	/**
	 * Each template takes one String.format argument: in the node-name forms it is the name, so
	 * format(names[CHILD_NODENAME], "item") gives child::item, while the wildcard forms place it
	 * right after the *.
	 */
	public static final String[] names = {"child::*%s", "child::%s", "parent::*%s", "parent::%s",
			"descendant::*%s", "descendant::%s","ancestor::*%s", "ancestor::%s", 
			"following-sibling::*%s", "following-sibling::%s", "preceding-sibling::*%s", "preceding-sibling::%s",
			"following::*%s", "following::%s", "preceding::*%s", "preceding::%s", "self::*%s", "self::%s",
			"ancestor-or-self::*%s", "ancestor-or-self::%s", "descendant-or-self::*%s", "descendant-or-self::%s"
	};

}
