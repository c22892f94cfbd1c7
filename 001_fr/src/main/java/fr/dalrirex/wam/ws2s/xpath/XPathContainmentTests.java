/*
 * Runs the XPathContainment checker on fixed and generated pairs of XPath expressions and prints
 * what each call reports. Most methods build an XPathContainment and call decide_containment with
 * a left expression, a right expression and a boolean. The benchmark loops also call an overload
 * that takes an int, keep the last four characters of the string it returns, and collect them into
 * a tab-separated table that is printed at the end. compare_exprs runs checkXPathContainment in
 * both directions and turns the two int results into a one-line verdict. The static flag
 * XPathContainment._use_guide is shared state: several methods set it, and its value stays in
 * place for whatever runs afterwards.
 */
package fr.dalrirex.wam.ws2s.xpath;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds only static entry points and one constant, so each method stands alone apart from the
 * static guide flag it may set.
 */
public class XPathContainmentTests {
	
	/**
	 * Relative directory prefix ending in a slash, so a file name can be appended directly.
	 */
	public static final String _papertests="containment/paper-tests/";
	
    /**
     * Runs a fixed list of pairs on one instance, grouped by printed separators: equal chains of 1
     * to 10 steps, unions of 2 to 19 distinct names on each side, chains of 1 to 5 steps against
     * "a", chains of 1 to 6 steps against a 3- or 4-step chain, and predicate lists against "a"
     * and "a/b/c".
     */
    public static void batteryTest(){
    	// One instance is reused for every pair in this method rather than built per pair.
    	XPathContainment pb = new XPathContainment(false);
    	pb.decide_containment("b","descendant::b",false);
    	pb.decide_containment("a/b[c]","a/b",true);
	
    	System.out.println("\nSuciu: ");
    	pb.decide_containment("/a[.//b[c/*//d]/b[c//d]/b[c/d]]","/a[.//b[c/*//d]/b[c/d]]", true);
	
    	System.out.println("\nExample from our paper at doc'eng04: ");
		pb.decide_containment("p[*/b/c and descendant::b]","p[*/b/c]",false);
	
		System.out.println("\n\n--------Others-------- ");
		pb.decide_containment("a","a",false);  
		pb.decide_containment("a/b","a/b",false);
		pb.decide_containment("a/b/c","a/b/c",false);
		pb.decide_containment("a/b/c/d","a/b/c/d",false);
		pb.decide_containment("a/b/c/d/e","a/b/c/d/e",false);
		pb.decide_containment("a/b/c/d/e/f","a/b/c/d/e/f",false);
		pb.decide_containment("a/b/c/d/e/f/g","a/b/c/d/e/f/g",false);
		pb.decide_containment("a/b/c/d/e/f/g/h","a/b/c/d/e/f/g/h",false);
		pb.decide_containment("a/b/c/d/e/f/g/h/i","a/b/c/d/e/f/g/h/i",false);
		pb.decide_containment("a/b/c/d/e/f/g/h/i/j","a/b/c/d/e/f/g/h/i/j",false);
		System.out.println("-------");
		// Left unions take names from a onward and right unions from z downward, so the two sides
		// never share a name; after the single letters a to m and z to n run out, names with a 0
		// suffix are added.
		pb.decide_containment("a|b","z|y",false);
		pb.decide_containment("a|b|c","z|y|x",false);
		pb.decide_containment("a|b|c|d","z|y|x|w",false);  
		pb.decide_containment("a|b|c|d|e","z|y|x|w|v",false);
		pb.decide_containment("a|b|c|d|e|f","z|y|x|w|v|u",false);
		pb.decide_containment("a|b|c|d|e|f|g","z|y|x|w|v|u|t",false);
		pb.decide_containment("a|b|c|d|e|f|g|h","z|y|x|w|v|u|t|s",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i","z|y|x|w|v|u|t|s|r",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j","z|y|x|w|v|u|t|s|r|q",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k","z|y|x|w|v|u|t|s|r|q|p",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l","z|y|x|w|v|u|t|s|r|q|p|o",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m","z|y|x|w|v|u|t|s|r|q|p|o|n",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0|b0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0|y0",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0|b0|c0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0|y0|x0",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0|b0|c0|d0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0|y0|x0|w0",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0|b0|c0|d0|e0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0|y0|x0|w0|v0",false);
		pb.decide_containment("a|b|c|d|e|f|g|h|i|j|k|l|m|a0|b0|c0|d0|e0|f0","z|y|x|w|v|u|t|s|r|q|p|o|n|z0|y0|x0|w0|v0|u0",false);
		System.out.println("-------");
		pb.decide_containment("a","a",false);
		pb.decide_containment("a/b","a",false);
		pb.decide_containment("a/b/c","a",false);
		pb.decide_containment("a/b/c/d","a",false);
		pb.decide_containment("a/b/c/d/e","a",false);
		System.out.println("-------");
		pb.decide_containment("a","a/b/c/d",false);
		pb.decide_containment("a/b","a/b/c/d",false);
		pb.decide_containment("a/b/c","a/b/c",false);
		pb.decide_containment("a/b/c/d","a/b/c/d",false);
		pb.decide_containment("a/b/c/d/e","a/b/c/d",false);
		pb.decide_containment("a/b/c/d/e/f","a/b/c/d",false);
		System.out.println("-------");
		// The left side gains one predicate per line, from [b] up to [b] through [i], while the
		// right side stays "a".
		pb.decide_containment("a[b]","a",false);  
		pb.decide_containment("a[b][c]","a",false);  
		pb.decide_containment("a[b][c][d]","a",false);  
		pb.decide_containment("a[b][c][d][e]","a",false);  
		pb.decide_containment("a[b][c][d][e][f]","a",false);  
		pb.decide_containment("a[b][c][d][e][f][g]","a",false);  
		pb.decide_containment("a[b][c][d][e][f][g][h]","a",false);  
		pb.decide_containment("a[b][c][d][e][f][g][h][i]","a",false);
		// Same predicate growth, now starting from no predicate at all and compared against the
		// three-step chain a/b/c.
		pb.decide_containment("a","a/b/c",false);  
		pb.decide_containment("a[b]","a/b/c",false);  
		pb.decide_containment("a[b][c]","a/b/c",false);  
		pb.decide_containment("a[b][c][d]","a/b/c",false);  
		pb.decide_containment("a[b][c][d][e]","a/b/c",false);  
		pb.decide_containment("a[b][c][d][e][f]","a/b/c",false);  
		pb.decide_containment("a[b][c][d][e][f][g]","a/b/c",false);  
		pb.decide_containment("a[b][c][d][e][f][g][h]","a/b/c",false);  

    }

    /**
     * Compares chains of 6 to 10 named steps with chains of wildcards one step longer, e.g.
     * a/b/c/d/e/f (6 steps) against seven *, then a 10-step chain against the same chain with d
     * and h swapped.
     */
    public static void slashTest(){
    	XPathContainment pb = new XPathContainment(false);
    	pb.decide_containment("a/b/c/d/e/f","*/*/*/*/*/*/*",true);  
    	pb.decide_containment("a/b/c/d/e/f/g","*/*/*/*/*/*/*/*",true);  
		pb.decide_containment("a/b/c/d/e/f/g/h","*/*/*/*/*/*/*/*/*",true);  
		pb.decide_containment("a/b/c/d/e/f/g/h/i","*/*/*/*/*/*/*/*/*/*",true);  
		pb.decide_containment("a/b/c/d/e/f/g/h/i/j","*/*/*/*/*/*/*/*/*/*/*",true);
		pb.decide_containment("a/b/c/d/e/f/g/h/i/j","a/b/c/h/e/f/g/d/i/j",true);
    }
	
	/**
	 * Pairs of equal depth that differ only by reordered or substituted names, such as a/b against
	 * b/a, plus a long child chain against descendant::description/descendant::keyword.
	 */
	public static void do_oldErrors(){
    	XPathContainment pb = new XPathContainment(false);
    	pb.decide_containment("b/c/d/f/g/h/i","b/c/h/f/g/h/i",true);
    	pb.decide_containment("b/c/s/f/g/h/i","b/c/h/f/g/h/i",true);
    	pb.decide_containment("s/s/closed_auction/s/description/s/s/s/keyword",
		"descendant::description/descendant::keyword",true);
		pb.decide_containment("*/*/d/*/h/*/*","*/*/h/*/d/*/*",true);
		pb.decide_containment("a/b","b/a",true);
		pb.decide_containment("*/a/*/b/*","*/b/*/a/*",true);
    }

    /**
     * Left chains against unions around a descendant step; in both pairs the left's first and last
     * steps, a and d, match one branch of each union.
     */
    public static void optimizationTest(){
    	XPathContainment pb = new XPathContainment(false);
    	System.out.println("Samples for optimization:");
		pb.decide_containment("a/b/c/d","(a|f)/descendant::*/(d|e)",false);
		pb.decide_containment("a/s1/s1/d","(a|s2)/descendant::*/(d|s2)",false);
    }
    
    /**
     * Calls groupTest first, so its twelve comparisons are printed before the samples below.
     */
    public static void paperTest(){
    	groupTest();
    	XPathContainment pb = new XPathContainment(false);
    	System.out.println("Samples for illustrating fragment:");
		pb.decide_containment("/site/closed_auctions/closed_auction/annotation/description/parlist/listitem/text/keyword",
                    "/descendant::description[ancestor::closed_auction]/descendant::keyword",false);
		pb.decide_containment("/bib//book/author[first][address[zip]]/last",
                              "/bib//book/*[*][*[*]]/last",false);
	
		System.out.println("\nExample from our paper at doc'eng04: ");
		pb.decide_containment("p[*/b/c and descendant::b]","p[*/b/c]",false);
    }

    /**
     * Benchmarks a child chain of a against the fixed descendant::*, adding one step per round, so
     * round i compares a chain of exactly i steps. Each round calls the int overload for the
     * table, then the boolean overload for the printed trace.
     */
    public static void varyingQuantifAlternations(){
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
		  
    	// Generating all tests
		  
    	// parameters
    	int min = 1;
    	int max = 40;
		 
    	// starting exprs to compare
    	String lpath  = "a";
    	String rpath  = "*";
    	String right = "descendant::*";
    	// i runs from min to max-1, giving rounds 1 to 39.
    	for (int i=min;i<max;i++){
          // Each iteration generate a new exprs to compare:
		  // we test a/a/.../a and descendant::*
    	  String left_path_to_compare=lpath;
    	  String right_path_to_compare=right;
		  
    	  if (compute_tabular) {
    		  // The int overload receives the round number; only the last four characters of the
    		  // string it returns are kept.
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  // Dots become commas; the row is the round number, a tab, and those four characters,
    		  // e.g. round 3 adds "3", a tab and the kept text.
    		  tmp=tmp.replace(".", ",");
    		  tabular += i+"\t"+tmp;
    	  }
    	  System.out.println(i + " steps:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
    	  
    	  // All three branches append the same step, so the left path grows by exactly one /a per
    	  // round whatever i%3 is.
    	  if (i%3==1) lpath +="/a";
    	  else if (i%3==2) lpath +="/a";
    	  else lpath +="/a";
    	  rpath +="/*";
        }
    	System.out.println("Tabular Results:\n" + tabular);
    }

    /**
     * Benchmarks conjunctions of growing size inside one wildcard predicate. Round 1 compares *[a]
     * with *[a]; then lpath appends " and b" and rpath prepends "b and ", so round 2 compares *[a
     * and b] with *[b and a], the same names in reverse order.
     */
    public static void varyingAlphabetSize(){
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
  
    	int i =0;
    	// Generating all tests
		  
    	// parameters
    	int min = 1;
    	int max = 26;
		 
    	// starting exprs to compare
    	String lpath  = "a";
    	String rpath  = "a";
    	String right = "*";
    	Random rand = new Random();

    	// c runs from 'b' to '{', the character after 'z', giving 26 rounds; the name appended in
    	// the last round is never compared, because the loop ends right after it.
    	for (char c = 'b';c<='{' ;c++){
    	  // Each iteration generate a new exprs to compare:
		  String left_path_to_compare="*["+lpath+"]";
    	  String right_path_to_compare="*["+rpath+"]";
		  
    	  if (compute_tabular) {
    		  // i starts at 0, so the int argument and the row label both run from 1 to 26.
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i+1));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  tmp=tmp.replace(".", ",");
    		  tabular += (i+1)+"\t"+tmp;
    	  }
    	  System.out.println((i+1) + " symbols:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
    	  
    	  lpath+= " and "+ c;
    	  rpath= c + " and " + rpath;
    	  i++;
    	}
    	System.out.println("Tabular Results:\n" + tabular);
    }

    /**
     * Compares a five-step chain with its exact reverse.
     */
    public static void varyingAlphabetSize2(){
    	XPathContainment pb = new XPathContainment(false);
    	pb.decide_containment("a/b/c/d/e","e/d/c/b/a",true);
    }
    
    
    /**
     * Compares every ordered pair of distinct paths, so each pair is tried in both directions: 11
     * paths give 11*10 = 110 calls on one instance.
     */
    public static void groupTest2(){
		ArrayList paths=new ArrayList();
		paths.add("/site/regions/*/item");
		paths.add("/site/closed_auctions/closed_auction/annotation/description/parlist/listitem/text/keyword");
		paths.add("//keyword");
		paths.add("/descendant-or-self::listitem/descendant-or-self::keyword");
		paths.add("/site/regions/*/item[parent::namerica or parent::samerica]");
		paths.add("//keyword/ancestor::listitem");
		paths.add("//keyword/ancestor-or-self::mail");
		paths.add("/site/open_auctions/open_auction[bidder[personref]/following-sibling::bidder[personref]]");
		paths.add("/site/open_auctions/open_auction/bidder/preceding-sibling::bidder");
		paths.add("/site/open_auctions/open_auction/bidder/preceding::bidder[personref]");
		paths.add("//item[featured]");
		XPathContainment pb = new XPathContainment(false);
		for (int i = 0; i < +paths.size(); i++) {
	    	for (int j = 0; j < +paths.size(); j++) {
	    		// j != i skips comparing a path with itself.
	    		if  (j!=i){
	    			{
	    				String left  = (String)paths.get(i);
	    				String right = (String)paths.get(j);
	    				pb.decide_containment (left, right,false);
	    			}
	    		}
			}
		}
    }
    
    /**
     * Same all-pairs scheme over 4 paths, giving 4*3 = 12 calls.
     */
    public static void groupTest(){
		ArrayList paths=new ArrayList();
		// Paper tests
		paths.add("//closed_auction//description//keyword");
		paths.add("/descendant::description[ancestor::closed_auction]/descendant::keyword");
		paths.add("/descendant::keyword");
		paths.add("/closed_auction/annotation/parlist/keyword");
		XPathContainment pb = new XPathContainment(false);
		for (int i = 0; i < +paths.size(); i++) {
	    	for (int j = 0; j < +paths.size(); j++) {
	    		if  (j!=i){
	    			{
	    				String left  = (String)paths.get(i);
	    				String right = (String)paths.get(j);
	    				pb.decide_containment (left, right,false);
	    			}
	    		}
			}
		}
    }

    /**
     * Checks a nested-predicate pair in both directions, then two more pairs whose right side uses
     * wildcards and descendant steps.
     */
    public static void suciusTest(){
    	XPathContainment pb = new XPathContainment(false);

    	System.out.println("\nSuciu: ");
    	pb.decide_containment("/a[.//b[c/*//d]/b[c//d]/b[c/d]]","/a[.//b[c/*//d]/b[c/d]]", true);
	
		// Suciu reversed
		System.out.println("\nSuciu reversed: ");
		pb.decide_containment("/a[.//b[c/*//d]/b[c/d]]","/a[.//b[c/*//d]/b[c//d]/b[c/d]]",true);

		// Suciu '
		System.out.println("\nSuciu ': ");
		pb.decide_containment("/bib//book/author[first][address[zip]]/last", "/*//*/*[*][*[*]]/*", false);

		// Suciu ''
		System.out.println("\nSuciu '': ");
		pb.decide_containment("/a/b/s//c/b/s/c//d", "a//b/*/c//*/d", false);
    	
    }

    /**
     * All-pairs over 10 expressions, giving 90 calls; related expressions sit next to each other,
     * e.g. a[b/e][b/f][c] and a[b/e][b/f].
     */
    public static void groupTest3(){
		ArrayList paths=new ArrayList();
		// Paper tests
		paths.add("/a[.//b[c/*//d]/b[c//d]/b[c/d]]");
		paths.add("/a[.//b[c/*//d]/b[c/d]]");
		paths.add("a/b/s//c/b/s/c//d");
		paths.add("a//b/*/c//*/d");
		paths.add("a[b/e][b/f][c]");
		paths.add("a[b/e][b/f]");
		paths.add("/descendant::editor[parent::journal]");
		paths.add("/descendant-or-self::journal/child::editor");
		paths.add("p[*/b/c and descendant::b]");
		paths.add("p[*/b/c]");
		XPathContainment pb = new XPathContainment(false);
		for (int i = 0; i < +paths.size(); i++) {
	    	for (int j = 0; j < +paths.size(); j++) {
	    		if  (j!=i){
	    			{
	    				String left  = (String)paths.get(i);
	    				String right = (String)paths.get(j);
	    				pb.decide_containment (left, right,false);
	    			}
	    		}
			}
		}
    }

    
    /**
     * Sets the static guide flag from optimized before any comparison, and the flag stays set
     * after return. Of the nine named queries, only pairs whose left name is Q2 reach
     * compare_exprs, so 8 pairs are compared, each in both directions.
     */
    public static void xpathmark(boolean optimized){
    	XPathContainment._use_guide=optimized;
		ArrayList paths=new ArrayList();
		ArrayList names=new ArrayList();
		names.add("Q1");
		paths.add("/site/regions/*/item");
		names.add("Q2");
		paths.add("/site/closed_auctions/closed_auction/annotation/description/parlist/listitem/text/keyword");
		names.add("Q3");
		paths.add("//keyword");
		names.add("Q4");
		paths.add("/descendant-or-self::listitem/descendant-or-self::keyword");
	
		names.add("Q5");
		paths.add("/site/regions/*/item[parent::namerica or parent::samerica]");
		names.add("Q6");
		paths.add("//keyword/ancestor::listitem");
		names.add("Q7");
		paths.add("//keyword/ancestor-or-self::mail");
		
		names.add("Q22");
		// The leading space in the Q22 and Q23 strings is passed to the checker unchanged.
		paths.add(" /site/regions/namerica/item | /site/regions/samerica/item");
		
		names.add("Q23");
		paths.add(" /site/people/person[address and (phone or homepage)]");
		
		XPathContainment pb = new XPathContainment(false);
		for (int i = 0; i < +paths.size(); i++) {
	    	for (int j = 0; j < +paths.size(); j++) {
	    		if  (j!=i){
	    			{
	    				String left  = (String)paths.get(i);
	    				String right = (String)paths.get(j);
	    				// names and paths are filled in step, so the same index gives a query's
	    				// name and its text; adding to one list without the other would pair names
	    				// with the wrong paths.
	    				String e1    = (String)names.get(i);
	    				String e2    = (String)names.get(j);
	    				// compare only Q2 with the others
	    				if (e1.equals("Q2"))
	    					compare_exprs(e1,left,e2,right);
	    			}
	    		}
			}
		}

    }
    
    /**
     * Builds a fresh instance and prints a header, noting the guide when the static flag is on. It
     * then checks left against right and right against left, printing the solver time after each
     * check.
     */
    public static void compare_exprs(String e1, String left, String e2, String right){
    	XPathContainment pb = new XPathContainment(false);
    	String s="\nComparing " + e1 + " and " + e2;
    	if (XPathContainment._use_guide) s += " with guide:";
    	System.out.println(s);
    	System.out.println(e1 + "= " + left);
    	System.out.println(e2 + "= " + right);
	
    	// r1 is the result for left contained in right, and r2 below is the reverse direction.
    	int r1=pb.checkXPathContainment(left,right,false);
    	System.out.println(pb.get_solvertotaltime());
	
    	int r2=pb.checkXPathContainment(right,left,false);
    	System.out.println(pb.get_solvertotaltime());
	
    	// 2 means an error, 1 means containment holds
    	if ((r1==2)
    			| (r2==2))
    	{
    		// An error result of 2 in either direction is reported before anything else, so it
    		// takes precedence over a 1 in the other direction.
    		System.out.println("Problem during comparison.");
    	} else if (r1==1) {
    		if (r2==1)
    			System.out.println(e1 + " equivalent to " + e2 + ".");
    		else System.out.println(e1 + " contained in " + e2 + ".");
    	} else if (r2==1){
    		System.out.println(e1 + " contains " + e2 + ".");
    	} else {
    		// Any other pair of values, e.g. both 0, means neither direction reported containment.
    		System.out.println("no relation between " + e1 + " and " + e2 + ".");
    	}
	
    }
    

    /**
     * Sets the guide flag, then compares seven fixed pairs through compare_exprs; E3, E4 and E5
     * are each compared with the other two.
     */
    public static void researchpapers(boolean optimized){
    	XPathContainment._use_guide=optimized;
		ArrayList paths=new ArrayList();
		ArrayList descriptions=new ArrayList();
		// Paper tests
		compare_exprs("E1","/a[.//b[c/*//d]/b[c//d]/b[c/d]]","E2","/a[.//b[c/*//d]/b[c/d]]");
		compare_exprs("E3","a[b]/*/d/*/g","E4","a[b]/(b | c)/d/(e|f)/g");
		compare_exprs("E3","a[b]/*/d/*/g","E5","a[b]/b/d/e/g | a/b/d/f/g");
		compare_exprs("E4","a[b]/(b | c)/d/(e|f)/g","E5","a[b]/b/d/e/g | a/b/d/f/g");
		compare_exprs("E6","/a/b/s//c/b/s/c//d","E7","/a//b/*/c//*/d");
		compare_exprs("E8","a[b/e][b/f][c]","E9","a[b/e][b/f]");
		compare_exprs("E10","/descendant::editor[parent::journal]","E11","/descendant-or-self::journal/child::editor");
    }

    
    /**
     * Runs 30 rounds comparing a child chain of a, from /a up to 30 steps, against the fixed
     * /descendant::a/descendant::a.
     */
    public static void tests1(boolean optimized){
    	// Variations on deepness
    	XPathContainment._use_guide=optimized;
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
  
    	int i =0;
    	// Generating all tests
		  
    	// parameters
    	int max = 30;
		 
    	// starting exprs to compare
    	String lpath  = "/a";
    	String right = "/descendant::a/descendant::a";
    	Random rand = new Random();

    	// k counts the rounds, and i, kept equal to k, numbers the rows from 1.
    	for (int k=0;k<max;k++){
    	  // Each iteration generate a new exprs to compare:
    	  String left_path_to_compare=lpath;
    	  String right_path_to_compare=right;
		  
    	  if (compute_tabular) {
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i+1));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  tmp=tmp.replace(".", ",");
    		  tabular += (i+1)+"\t"+tmp;
    	  }
    	  System.out.println((i+1) + " symbols:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
 
    	  lpath+="/a";
    	  i++;
    	}
    	System.out.println("Tabular Results:\n" + tabular);

    }
    
    /**
     * Round n compares /a repeated n times with /a followed by n-1 descendant steps //a; round 1
     * is /a against /a, and round 2 is /a/a against /a//a.
     */
    public static void tests2(boolean optimized){
    	// Variations on deepness
    	XPathContainment._use_guide=optimized;
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
  
    	int i =0;
    	// Generating all tests
		  
    	// parameters
    	int max = 30;
		 
    	// starting exprs to compare
    	String lpath  = "/a";
    	String rpath = "/a";
    	Random rand = new Random();

    	for (int k=0;k<max;k++){
    	  // Each iteration generate a new exprs to compare:
    	  String left_path_to_compare=lpath;
    	  String right_path_to_compare=rpath;
		  
    	  if (compute_tabular) {
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i+1));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  tmp=tmp.replace(".", ",");
    		  tabular += (i+1)+"\t"+tmp;
    	  }
    	  System.out.println((i+1) + " symbols:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
 
    	  lpath+="/a";
    	  rpath+="//a";
    	  i++;
    	}
    	System.out.println("Tabular Results:\n" + tabular);

    }
    
    /**
     * The left side is a union that gains one name per round, /a, /a|b, /a|b|c and so on, against
     * /child::*; there are 26 rounds as c runs from 'b' to '{'.
     */
    public static void tests3(boolean optimized){
    	// Variations on the number of union branches
    	XPathContainment._use_guide=optimized;
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
  
    	int i =0;
    	// Generating all tests
		  
    	// parameters
    	int max = 30;
		 
    	// starting exprs to compare
    	String lpath  = "/a";
    	String rpath = "/child::*";
    	Random rand = new Random();

    	for (char c = 'b';c<='{' ;c++){
    	  // Each iteration generate a new exprs to compare:
    	  String left_path_to_compare=lpath;
    	  String right_path_to_compare=rpath;
		  
    	  if (compute_tabular) {
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i+1));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  tmp=tmp.replace(".", ",");
    		  tabular += (i+1)+"\t"+tmp;
    	  }
    	  System.out.println((i+1) + " symbols:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
 
    	  // Appending |c makes round 3 compare /a|b|c; the '{' appended in the final round is
    	  // never compared.
    	  lpath+="|"+c;
    	  i++;
    	}
    	System.out.println("Tabular Results:\n" + tabular);

    }
    
    /**
     * Same 26 rounds, but names are added as child steps, /a, /a/b, /a/b/c and so on, against
     * /descendant::*.
     */
    public static void tests3bis(boolean optimized){
    	// Variations on deepness
    	XPathContainment._use_guide=optimized;
    	XPathContainment pb = new XPathContainment(false);
    	String tabular = "";
    	boolean compute_tabular = true;
  
    	int i =0;
    	// Generating all tests
		  
    	// parameters
    	int max = 30;
		 
    	// starting exprs to compare
    	String lpath  = "/a";
    	String rpath = "/descendant::*";
    	Random rand = new Random();

    	for (char c = 'b';c<='{' ;c++){
    	  // Each iteration generate a new exprs to compare:
    	  String left_path_to_compare=lpath;
    	  String right_path_to_compare=rpath;
		  
    	  if (compute_tabular) {
    		  String tmp=(pb.decide_containment(left_path_to_compare,right_path_to_compare,i+1));
    		  // We keep just the last 4 characters
    		  tmp=tmp.substring(tmp.length()-4,tmp.length())+"\n";
    		  tmp=tmp.replace(".", ",");
    		  tabular += (i+1)+"\t"+tmp;
    	  }
    	  System.out.println((i+1) + " symbols:");
    	  pb.decide_containment(left_path_to_compare,right_path_to_compare,false);
 
    	  lpath+= "/"+c;
    	  i++;
    	}
    	System.out.println("Tabular Results:\n" + tabular);

    }
    
    /**
     * Runs the same E1/E2 pair twice, first with the guide flag off and then on, and leaves it on
     * afterwards.
     */
    public static void e1_e2(){
    	// E1 and E2 compared without and with guide
    	XPathContainment._use_guide=false;
    	compare_exprs("E1","/a[.//b[c/*//d]/b[c//d]/b[c/d]]","E2","/a[.//b[c/*//d]/b[c/d]]");
    	XPathContainment._use_guide=true;
    	compare_exprs("E1","/a[.//b[c/*//d]/b[c//d]/b[c/d]]","E2","/a[.//b[c/*//d]/b[c/d]]");
    }
    
    /**
     * Turns the guide flag on and leaves it on after comparing E6 with E7.
     */
    public static void e6_e7(){
    	// E6 and E7 compared with guide
    	XPathContainment._use_guide=true;
    	compare_exprs("E6","/a/b/s//c/b/s/c//d","E7","/a//b/*/c//*/d");
    }
    
    /**
     * Turns the guide off, then checks the long child chain and the descendant-or-self path
     * against each other in both directions on one instance.
     */
    public static void q2_q4(){
    	// Q2 and Q4 compared in both directions without guide
    	XPathContainment._use_guide=false;
		XPathContainment pb = new XPathContainment(false);
		pb.decide_containment("/site/closed_auctions/closed_auction/annotation/description/parlist/listitem/text/keyword",
				"/descendant-or-self::listitem/descendant-or-self::keyword",true);
		pb.decide_containment("/descendant-or-self::listitem/descendant-or-self::keyword",
				"/site/closed_auctions/closed_auction/annotation/description/parlist/listitem/text/keyword",true);
    }
    
    /**
     * Runs only the E1/E2 comparison, without and then with the guide.
     */
    public static void main(String args[]){
		e1_e2();
    }
}
