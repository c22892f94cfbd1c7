/*
 * Holds twenty XQuery strings over the XMark auction document. Every query first binds $auction
 * with let to doc("auction.xml"), then uses only for, let, paths, sequences and element
 * constructors, plus one where clause in Q16. No path predicate appears; conditions such as "has a
 * homepage" are written as a nested for whose variable does not appear in the return, so the
 * return repeats once per matching node. The embedded newlines only lay the text out over several
 * lines.
 */
package fr.dalrirex.wam.xquery.parsertest;

public class XMarkExamplesWithXQCore {

	public static String Q1 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		" for $b in $auction/site/people/person"+
		" return $b/name/text()";

	/**
	 * Wraps the text of the bidder increases of each open auction in a constructed increase
	 * element.
	 */
	public static String Q2 = 
		"let $auction := doc(\"auction.xml\") return  \n"+
		"for $b in $auction/site/open_auctions/open_auction \n"+
		"return <increase>{$b/bidder/increase/text()}</increase> \n"; 
	
	/**
	 * The inner for over $c runs the return once per increase text node, so the constructor, which
	 * lists the same path twice, is built once for each such node.
	 */
	public static String Q3 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $b in $auction/site/open_auctions/open_auction \n"+
		"return for $c in $b/bidder/increase/text() \n"+
		"return \n"+
		"  <increase>{$b/bidder/increase/text(), $b/bidder/increase/text()}</increase> \n";

	public static String Q4 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $b in $auction/site/open_auctions/open_auction \n"+
		"return for $c in $b/bidder/personref \n"+
		"return <history>{$b/reserve/text()}</history> \n";

	/**
	 * Returns a flat sequence holding, for each closed auction, the price text followed by the
	 * price element itself.
	 */
	public static String Q5 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $i in $auction/site/closed_auctions/closed_auction \n"+
		"return ( $i/price/text(), $i/price ) \n";

	/**
	 * Both steps use the descendant shorthand //, once before site and once before item.
	 */
	public static String Q6 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $b in $auction//site/regions return $b//item \n";

	public static String Q7 = 
		"let $auction := doc(\"auction.xml\") return \n"+	
		"for $p in $auction/site \n"+
		"return ($p//description, $p//annotation, $p//emailaddress)  \n";
	
	/**
	 * The let after the for is evaluated once per person, so the whole closed_auction sequence is
	 * copied into every constructed item.
	 */
	public static String Q8 = 
		"let $auction := doc(\"auction.xml\") return \n"+	
		"for $p in $auction/site/people/person \n"+
		"let $a := $auction/site/closed_auctions/closed_auction \n"+
		"return <item>{$a,$p/name/text()}</item> \n";
	
	/**
	 * Chains several lets around one for; $a holds a constructed element built from the names of
	 * European items, which is then nested inside each person element.
	 */
	public static String Q9 = 
		"let $auction := doc(\"auction.xml\")return \n"+	
		"let $ca := $auction/site/closed_auctions/closed_auction return \n"+
		"let $ei := $auction/site/regions/europe/item return \n"+
		"for $p in $auction/site/people/person  return \n"+	
		"let $a := <item>{$ei/name/text()}</item>\n"+	
		"return <person>{$p/name/text(), $a}</person> \n";
	
	/**
	 * The let binds $p to one personne element per person and interest category, and this whole
	 * sequence is rebuilt inside the outer for once for every category $i.
	 */
	public static String Q10 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $i in \n"+
		"  $auction/site/people/person/profile/interest/category \n"+
		"return let $p := \n"+
		"  for $t in $auction/site/people/person \n"+
		"  return for $c in $t/profile/interest/category \n"+
		"  return \n"+
		"    <personne> \n"+
		"      <statistiques> \n"+
		"        <sexe>{$t/profile/gender/text()}</sexe> \n"+ 
		"        <age>{$t/profile/age/text()}</age> \n"+
		"       <education>{$t/profile/education/text()}</education> \n"+
		"        <revenu>{$t/profile/income}</revenu> \n"+
		"      </statistiques> \n"+
		"      <coordonnees> \n"+ 
		"        <nom>{$t/name/text()}</nom> \n"+
		"        <rue>{$t/address/street/text()}</rue> \n"+
		"        <ville>{$t/address/city/text()}</ville> \n"+
		"        <pays>{$t/address/country/text()}</pays> \n"+
		"        <reseau> \n"+
		"          <courrier>{$t/emailaddress/text()}</courrier> \n"+
		"          <pagePerso>{$t/homepage/text()}</pagePerso> \n"+
		"        </reseau> \n"+
		"      </coordonnees> \n"+
		"      <cartePaiement>{$t/creditcard/text()}</cartePaiement> \n"+
		"    </personne> \n"+
		"return <categorie>{<id>{$i}</id>, $p}</categorie> \n";
	
	/**
	 * Three nested for clauses inside the let yield $i once per pair of an income element of $p
	 * and a text child of $i.
	 */
	public static String Q11 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $p in $auction/site/people/person \n"+
		"let $l := \n"+
		"  for $i in $auction/site/open_auctions/open_auction/initial \n"+
		"  return for $c in $p/profile/income return for $c1 in $i/text()  \n"+
		"  return $i \n"+
		"return <items>{$p/name/text(),$l}</items> \n";



	/**
	 * Same shape as Q11 without the inner loops, so $l holds every initial element regardless of
	 * $p.
	 */
	public static String Q12 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $p in $auction/site/people/person \n"+
		"let $l := \n"+
		"  for $i in $auction/site/open_auctions/open_auction/initial \n"+
		"  return $i \n"+
		"return <items>{$p/profile/income, $l}</items> \n";

	public static String Q13 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $i in $auction/site/regions/australia/item \n"+
		"return <item>{$i/name/text(), $i/description}</item> \n";

	public static String Q14 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $i in $auction/site//item \n"+
		"return for $c in $i/description \n"+
		"return $i/name/text() \n";

	/**
	 * The path spans several lines ending in slashes; XQuery allows whitespace between steps, so
	 * the concatenated string is still one path down to keyword text.
	 */
	public static String Q15 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $a in \n"+
		"  $auction/site/closed_auctions/closed_auction/annotation/description/parlist/ \n" +
		"   listitem/ \n"+
		"   parlist/ \n"+
		"   listitem/ \n"+
		"   text/ \n"+
		"   emph/ \n"+
		"  keyword/ \n"+
		"  text() \n"+
		"return <text>{$a}</text> \n";

	/**
	 * not(empty(...)) keeps a closed auction only when the deep keyword path yields at least one
	 * text node.
	 */
	public static String Q16 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $a in $auction/site/closed_auctions/closed_auction \n"+
		"where \n"+
		"  not( \n"+
		"    empty( \n"+
		"      $a/annotation/description/parlist/listitem/parlist/listitem/text/emph/ \n"+
		"       keyword/ \n"+
		"       text() \n"+
		"    ) \n"+
		"  ) \n"+
		"return <person>{$a/seller}</person> \n";

	/**
	 * Iterating $c over homepage text keeps only persons that have homepage text, with one result
	 * per such text node.
	 */
	public static String Q17 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $p in $auction/site/people/person \n"+
		"return for $c in $p/homepage/text() \n"+
		"return <person>{$p/name/text()}</person> \n";

	public static String Q18 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $i in $auction/site/open_auctions/open_auction \n"+
		"return $i/reserve \n";
	
	/**
	 * $k is bound once per item, and the result sequence puts the item itself before a constructed
	 * item holding its name and location texts.
	 */
	public static String Q19 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"for $b in $auction/site/regions//item \n"+
		"let $k := $b/name/text() \n"+
		"return for $c in $b/location \n"+
		"return ($b, <item>{$k, $b/location/text()}</item>) \n";
	
	/**
	 * Has no top-level for: the result element repeats the same profile path in three child
	 * elements, and only the na child iterates, returning each person once per income element.
	 */
	public static String Q20 = 
		"let $auction := doc(\"auction.xml\") return \n"+
		"<result> \n"+
		"  <preferred> \n"+
		"   {$auction/site/people/person/profile} \n"+
		"  </preferred> \n"+
		"  <standard> {$auction/site/people/person/profile} </standard> \n"+
		"   <challenge> \n"+
		"    {$auction/site/people/person/profile} \n"+
		"   </challenge> \n"+
		"  <na> \n"+
		"    { \n"+
		"        for $p in $auction/site/people/person \n"+
		"        return for $c in $p/profile/income \n"+
		"        return $p \n"+
		"    } \n"+
		"  </na> \n"+
		"</result> \n";
	
}
