/*
 * Runs a fixed list of XPath expression pairs through a containment solver and reports how each
 * pair relates, or compares two stored result files. main takes exactly one argument: -t writes
 * each result as XML to the generated file and the console, -d prints plain text, and -c parses
 * the generated and reference files and counts the pairs whose relations agree. The constructor
 * reads both file names from application.properties into static fields that main later uses, so it
 * runs before any output is opened. For each pair, whichRelation asks the solver in order for
 * equivalence, then path1 in path2, then path2 in path1, and stops at the first check that holds.
 */
package fr.dalrirex.wam.ws2s.xpath;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The decision problem is built with the name "XPath Containment"; the checks themselves run on
 * separate XPathContainment instances.
 */
public class XPathContainmentTestSuite extends WS2SDecisionProblem{

  // Disabling console log messages
  public static final boolean _debug = false;

  // Disabling enhancement on considering types
  public static boolean optimization_by_considering_types = false;

  public static final boolean show_graphs = true ;
  
  public static boolean _enable_xml_output = false;
  public static String _generatedFileName;
  public static String _referenceFileName;
  
  /**
   * If the properties file is missing or unreadable, the stack trace is printed and both file name
   * fields keep whatever they held before.
   */
  public XPathContainmentTestSuite(){
	  super("XPath Containment");
	  Properties props = new Properties();
	  try (FileInputStream in = new FileInputStream("application.properties")) {
		props.load(in);
		_generatedFileName = props.getProperty("generatedFileName");
		_referenceFileName = props.getProperty("referenceFileName");
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} 
	
  }

  /**
   * out is only written when _enable_xml_output is set; in -d mode main passes null here.
   */
  public void whichRelation(BufferedWriter out, String path1, String path2){

    XPath2WS2S deriv = XPath2WS2S.singleton();
    // The expanded form, wrapped in double quotes, serves both as display text and as the XML
    // attribute value that the -c mode later matches pairs on.
    String e1 =  "\"" + deriv.expandXPath(path1) + "\"";
    String e2 =  "\"" + deriv.expandXPath(path2) + "\"";

    String s = "";
    
    String xml_output = "<containmentTest>\n" +  "  <path1 value=" + e1 + "/>\n" +
    					"  <path2 value=" + e2 + "/>\n" ;
    String xml_content = "";
    
    XPathContainment pb;
    
    // Solver results: 1 = holds, 0 or 3 = does not hold, 2 = problem
    int equivalent   = 2 ;
    int contained    = 2 ;
    int contains     = 2 ;

    // One instance serves all three checks, and get_solvertotaltime is read right after each check
    // so that each perf string belongs to the check before it.
    pb = new XPathContainment (false);

    equivalent = pb.checkXPathEquivalence(path1, path2, false);
    String perf1  = pb.get_solvertotaltime();

    // These defaults remain when any check returns 2 or an unlisted code, giving the
    // problemDuringTest relation.
    s = "There was a problem during comparison of " + e1 + " and " + e2 + ".";
    xml_content = "  <relation value=\"problemDuringTest\"/>";
    
    if ( equivalent == 1 ) {

      s = e1 + " is equivalent to " + e2 + " [" + perf1 +"]";
      xml_content = "  <relation value=\"equivalent\"/>";
      xml_content += "\n  <performance test=\"equivalent\" time=\"" + perf1 + "\"/>";
    }

    else if ( equivalent == 0 | equivalent == 3 ){

      // Only reached when equivalence does not hold, so a result of 1 here means strict
      // containment.
      contained = pb.checkXPathContainment (path1, path2, false);
      String perf2  = pb.get_solvertotaltime();

      if ( contained == 1) {

	s = e1 + " is contained in (but not equivalent to) " + e2 + " [" + perf2  +"]";
	xml_content = "  <relation value=\"contained\"/>";
	xml_content += "\n  <performance test=\"equivalent\" time=\"" + perf1 + "\"/>";
	xml_content += "\n  <performance test=\"contained\" time=\"" + perf2 + "\"/>";
      }
      else if (contained == 0 | contained == 3) {

	// The arguments are swapped: 1 means path2 lies in path1, which is reported as path1
	// containing path2.
	contains = pb.checkXPathContainment (path2, path1, false);
	String perf3  = pb.get_solvertotaltime();

	if ( contains == 1) {

	  // For example, if equivalence returns 0, path1-in-path2 returns 3 and path2-in-path1 returns
	  // 1, this branch gives relation contains with the equivalent and contains timings.
	  s = e1 + " contains (but is not equivalent to) " + e2 + " [" + perf3  +"]";
	  xml_content = "  <relation value=\"contains\"/>";
	  xml_content += "\n  <performance test=\"equivalent\" time=\"" + perf1 + "\"/>";
	  xml_content += "\n  <performance test=\"contains\" time=\"" + perf3 + "\"/>";

	}
	else if ( contains == 0 | contains == 3) {

	  s = " No relation between " + e1 + " and " + e2;
	  xml_content = "  <relation value=\"none\"/>";
	  xml_content += "\n  <performance test=\"equivalent\" time=\"" + perf1 + "\"/>";
	  xml_content += "\n  <performance test=\"contained\" time=\"" + perf2 + "\"/>";
	  xml_content += "\n  <performance test=\"contains\" time=\"" + perf3 + "\"/>";
	}
      }
    }
    // Only the XML form closes the containmentTest element; the plain text only gets a trailing
    // newline.
    if(_enable_xml_output){
    	xml_output += xml_content + "\n</containmentTest>\n";
    	System.out.println(xml_output);
    	try {
			out.write(xml_output);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    else{
    	s += "\n";
    	System.out.println(s);
    }
  }
	
	public static void main (String[] args){

		XPathContainmentTestSuite ts = new XPathContainmentTestSuite();
	
		String xml = "";
		
	    // Any argument count other than one ends the program before any solver call.
	    if (args.length != 1){
	    	System.out.println("Bad params.");
	    	return;
	    }
	    else{
	    	if(args[0].equals("-t")|args[0].equals("-d")){
	    		// -t enables XML output and -d disables it; both run the same list of pairs.
	    		_enable_xml_output = args[0].equals("-t");
	    	    //Opens writer for the output file.
	    	    BufferedWriter out = null;
	    		if(_enable_xml_output){
	    		    xml = "<test>";
	    			try {
						// FileWriter creates or truncates the generated file, so each -t run
						// replaces the previous results.
						out = new BufferedWriter(new FileWriter(_generatedFileName));
						out.write(xml);
					} catch (IOException e) {
						// No file to write the records to: stop before the checks.
						e.printStackTrace();
						// Without a writer the XML branch of whichRelation cannot write, so the
						// program stops here.
						return;
					}
	    			System.out.println(xml);
	    		}
	    		else
	    			System.out.println("Test suite: ");
	    	    // Each call in -t mode adds one containmentTest element under the test root opened
	    	    // above.
	    	    ts.whichRelation(out, "b", "descendant::b");
	    	    ts.whichRelation(out, "descendant::b", "b");
	    	    ts.whichRelation(out, "a/b", "descendant::b");
	    	    ts.whichRelation(out, "descendant::b", "a/b");
	    	    ts.whichRelation(out, "a/b/c", "a/c/b");
	    	    
	    	    ts.whichRelation(out, "a[b and b]", "a[b]");
	    	    ts.whichRelation(out, "a/b/c", "a[b/c]/c");
	    	    ts.whichRelation(out, "a/b/c", "a[b/c]");

	    	    ts.whichRelation(out, "child::b/descendant::a", "descendant::a");
	    	    ts.whichRelation(out, "child::a/descendant::a", "descendant::a");

	    	    ts.whichRelation(out, "a/b", "*/b");

	    	    ts.whichRelation(out, "parent::node()/child::b", "self::b");
	    	    ts.whichRelation(out, "parent::node()/child::b", "self::b |following-sibling::b | preceding-sibling::b");

	    	    ts.whichRelation(out, "parent::node()[child::b]", "self::b");

	    	    ts.whichRelation(out, "*/b", "descendant::b");

	    	    ts.whichRelation(out, "a[*/b]", "a[descendant::b]");
	    	    ts.whichRelation(out, "p[*/b/c]", "p[descendant::b]");

	    	    ts.whichRelation(out, "p[b]", "p[descendant::b]");                
	    	    ts.whichRelation(out, "p[*]", "p[b]");                
	    	    ts.whichRelation(out, "p[descendant::b]", "p[child::*]");                
	    	    ts.whichRelation(out, "p[descendant::*]", "p[child::b]");                
	    	    ts.whichRelation(out, "p[descendant::*]", "p[child::*]");                
	    	    ts.whichRelation(out, "a[a/b/c]", "a[a/b]");                
	    	    ts.whichRelation(out, "a[b]", "a[*]");                
	    	    ts.whichRelation(out, "a", "descendant::a");


	    	    ts.whichRelation(out, "a[descendant::b/ancestor::c]", "a[ancestor::c/descendant::b]");                
	    	    ts.whichRelation(out, "a[descendant::b/ancestor::c]", "a[descendant::c/descendant::b]");                
	    	    ts.whichRelation(out, "a[descendant::b/ancestor::c]", "a[descendant::c/descendant::b]");                
	    	    ts.whichRelation(out, "a[descendant::b/ancestor::c]", "a[descendant::c/descendant::b]");                
	    	    ts.whichRelation(out, "/a/b[c]", "/a/b/c[./parent::b/parent::a]");                
	    	    
	    	    
	    	    
	    	    // Closing the BufferedWriter flushes what it still buffers, so the file is
	    	    // complete only after this step.
	    	    if(_enable_xml_output){
	        		xml = "</test>";
	        		System.out.println(xml);
	        		try {
						out.write(xml);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    	    }
	    	    
	    	}
	    	else if(args[0].equals("-c")){
	    		// These three counters sum to the number of containmentTest elements in the
	    		// generated file.
	    		int nb_not_found = 0;
	    		int nb_failed = 0;
	    		int nb_succeeded = 0;
	    		String _failed_names = "Failed tests:";
	    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    		try{
					// Do not resolve external entities or DTDs of the compared files
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					DocumentBuilder db2 = dbf.newDocumentBuilder();
					Document doc = null;
					Document doc2 = null;
					System.out.print("Comparing ");
					try {
						doc  = db.parse(_generatedFileName);
						doc2 = db2.parse(_referenceFileName);
						System.out.print("'" + _generatedFileName);
						System.out.print("' with '");
						System.out.print(_referenceFileName + "'");
						try {
							Node genTest;
							String path1value = null;
							String path2value = null;
							String genrelationvalue = null;
							String refrelationvalue = null;
							String expression1 = null;
							// Only containmentTest elements that are direct children of the
							// generated document's root are compared.
							NodeList nl = XPathAPI.selectNodeList(doc.getDocumentElement(), "containmentTest");
							for(int k = 0; k < nl.getLength(); ++k){
								genTest = nl.item(k);
								path1value = XPathAPI.eval(genTest, "path1/attribute::value").str();
								path2value = XPathAPI.eval(genTest, "path2/attribute::value").str();
								genrelationvalue = XPathAPI.eval(genTest, "relation/attribute::value").str();
								refrelationvalue = null;
								// The reference test is found by the same two path attribute
								// values, so its position in the reference file does not matter.
								expression1 = "containmentTest[path1/@value=\"" + path1value + "\" and path2/@value=\"" + path2value + "\"]/relation/@value";
								// In XPath the string value of an empty node-set is the empty
								// string, so a pair absent from the reference reads as "" and is
								// counted as not found; if several match, the first in document
								// order is used.
								refrelationvalue = XPathAPI.eval(doc2.getDocumentElement(), expression1).str() ;
								if(refrelationvalue != null & !refrelationvalue.equals("")){
									if(refrelationvalue.equals(genrelationvalue))
										nb_succeeded += 1;
									else{
										nb_failed += 1;
										// Failed pairs are gathered here and printed only after
										// the totals.
										_failed_names += "\n'" + path1value + "' and '" + path2value + "'";
									}
								}
								else
									nb_not_found += 1;
								System.out.print(".");
							}
							System.out.println("\n" + nb_succeeded + " tests succeeded.");
							System.out.println(nb_failed + " tests failed.");
							System.out.println(nb_not_found + " tests not found.");
							if(nb_failed > 0)
								System.out.println("\n" + _failed_names);
			        		// Returning here skips the remaining branches; any parse or XPath
			        		// error instead prints its stack trace and lets main end without a
			        		// summary.
			        		return;
						} catch (TransformerException e) {
							e.printStackTrace();
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				}
	    	}
	    	else{
	    		// Any single argument other than -t, -d or -c is rejected.
	    		System.out.println("Bad params.");
	    		return;
	    	}
	    }

	    
	}
}
