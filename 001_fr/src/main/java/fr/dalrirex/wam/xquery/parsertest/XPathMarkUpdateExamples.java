/*
 * Holds XQuery Update versions of the XPathMark paths under the same names. Each query binds $x to
 * root() and inserts an empty foo element into the nodes the matching path selects. Where the path
 * has a predicate, most queries rewrite it as a for over the filtered step with if/then/else,
 * using a constructed foo as the else branch; A8 and B8 keep the predicate inside the path.
 */
package fr.dalrirex.wam.xquery.parsertest;

public class XPathMarkUpdateExamples {

	public static String A1 = 
		"let $x := root() return insert nodes <foo /> into $x/site/closed_auctions/closed_auction/annotation/description/text/keyword";

	public static String A2 = 
		"let $x := root() return insert nodes <foo /> into $x//closed_auction//keyword";

	public static String A3 = 
		"let $x := root() return insert nodes <foo /> into $x/site/closed_auctions/closed_auction//keyword";	
	
	public static String A4 = 
		"let $x := root() return \n"+
		"for $y in $x/site/closed_auctions/closed_auction \n"+
		"return \n"+
		"if ($y/annotation/description/text/keyword) then \n"+
		"insert nodes <foo /> into $y/date \n"+
		"else <foo /> \n";		
	
	public static String A5 = 
		"let $x := root() return \n"+
		"for $y in $x/site/closed_auctions/closed_auction \n"+
		"return\n"+
		"if ($y/descendant::keyword) then\n"+
		"insert nodes <foo /> into $y/date \n"+
		"else  <foo />\n";
	
	/**
	 * An and predicate becomes two nested ifs, each with its own else branch.
	 */
	public static String A6 = 
		"let $x := root() return \n"+
		"for $y in $x/site/people/person \n"+
		"return\n"+
		"if ($y/profile/gender) then\n"+
		"if ($y/profile/age) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else  <foo /> \n"+
		"else  <foo /> \n";
	
	/**
	 * An or predicate becomes an else-if chain that repeats the same insert in both then branches.
	 */
	public static String A7 = 
		"let $x := root() return \n"+
		"for $y in $x/site/people/person \n"+
		"return\n"+
		"if ($y/phone) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else if ($y/homepage) then \n"+
		"insert nodes <foo /> into $y/name \n"+
		"else <foo /> \n ";
	
	public static String A8 = 
		"let $x := root() return  insert nodes <foo /> into $x/site/people/person[address and (phone or homepage) and (creditcard or profile)]/name";
	
	
	/**
	 * Here the let and the for form one FLWOR expression with no return between them, unlike the A
	 * queries; B4 to B7 use the same shape.
	 */
	public static String B1 = 
		"let $x := root()\n"+
		"for $y in $x/site/regions/*/item\n"+
		"return\n"+		
		"if ($y/parent::namerica) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else if ($y/parent::samerica) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else  <foo />\n";
	
	public static String B2 = 
		"let $x := root() return insert nodes <foo /> into $x//keyword/ancestor::listitem/text/keyword";
	
	/**
	 * B3 and B4 insert into $y, the bidder itself, rather than into a child step as the other
	 * conditional queries do.
	 */
	public static String B3 = 
		"let $x := root() return \n"+
		"for $y in $x/site/open_auctions/open_auction/bidder\n"+
		"return\n"+
		"if ($y/following-sibling::bidder) then\n"+
		"insert nodes <foo /> into $y \n"+
		"else  <foo />\n";
	
	public static String B4 = 
		"let $x := root()\n"+
		"for $y in $x/site/open_auctions/open_auction/bidder\n"+
		"return\n"+
		"if ($y/preceding-sibling::bidder) then\n"+
		"insert nodes <foo /> into $y \n"+
		"else  <foo />\n";
	
	public static String B5 = 
		"let $x := root()\n"+
		"for $y in $x/site/regions/*/item\n"+
		"return\n"+
		"if ($y/following::item) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else  <foo />\n";
	
	public static String B6 = 
		"let $x := root()\n"+
		"for $y in $x/site/regions/*/item\n"+
		"return\n"+
		"if ($y/preceding::item) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else  <foo />\n";

	public static String B7 = 
		"let $x := root()\n"+
		"for $y in $x//person\n"+
		"return\n"+
		"if ($y/profile/@income) then\n"+
		"insert nodes <foo /> into $y/name \n"+
		"else  <foo />\n";
	
	public static String B8 = 
		"let $x := root() return  insert nodes <foo /> into $x/site/open_auctions/open_auction[bidder and not(bidder/preceding-sibling::bidder)]/interval";
	
}
