package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.reader.util.GrammarLoader;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treelogic.treetype.BTT2TreeLogic;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.CFT2BTT;
import fr.dalrirex.wam.treetypes.contextfree.CFT;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;

/**
 * Drives the pipeline schema file or URL -> MSV Grammar -> CFT -> BTT -> tree logic formula.
 */
public class SchemataDecisionProblem {
    public final String graph_file = "btt.dotty";
    private PrintStream _out; // output normal
    
    private FormulaPool pool;
    
    public SchemataDecisionProblem(PrintStream out, FormulaPool fpool) {
    	_out = out;
    	pool=fpool;
    }

    public Grammar get_grammar(String schema, boolean printTypes) throws Exception {
	File file = new File(schema);
	URL url = null; 
	
	// if the schema is not an existing file, we will try to use it directly as a URL.
	if (!file.exists()) {
	    try {
	   	url = new URL(schema);
	   	// try the URL.
            	URLConnection conn = url.openConnection();
            	conn.setConnectTimeout(5000);
            	conn.setReadTimeout(5000);
            	conn.getInputStream().close();
	    } catch (Exception e) {
	    	throw new IOException("Given schema '" + schema + "' is neither a file, nor URL address.");
	    }
	} else {
	    // we use the local file: we need to convert its address to a URL type 
	    url = file.toURI().toURL();
	}

	_out.println ("\nParsing tree grammar '" + schema + "'...");
	return get_schematon(url.toString());
    }

    private Grammar get_schematon(String filename) throws Exception {
	SAXParserFactory factory = new SAXParserFactoryImpl();
	// The loader gets a namespace-aware parser.
	factory.setNamespaceAware(true);
	return GrammarLoader.loadSchema (filename, new MyDebugController(false, false, _out), factory);
    }

    /**
     * Converts a parsed tree grammar into a CFT.
     */
    public CFT get_cft(Grammar d, String start_nt, boolean removeAttributes, List<String> symbols_to_keep, boolean printTypes) {
	// We convert the Grammar into a CFT.
	CFT cft = Grammar2CFT.convertGrammar2CFT(d, removeAttributes, symbols_to_keep, _out);
	// we add the first symbol of the grammar.
	cft.setStartSymbol(cft.addNonTerminal("$" + start_nt));
	if (printTypes) {
      	    _out.println("\nResulting CFT is:\n");
	    _out.println(cft.getStringRepresentation());
	    cft.display_startSymbol();
	    _out.println(cft.get_stats());
	}
	return cft;
    }

    /**
     * Parametrized CFT to BTT conversion.
     * 
     * @param cft must be a CFT
     */
    public BTT get_btt(CFT cft, boolean printTypes) {
	// We convert the CFT into a BTT
	BTT btt = CFT2BTT.convertCFT2BTT(cft, _out);
	// The PCDATA terminal is replaced by epsilon.
	btt.replace(btt.getPCDataNT(),btt.getEpsilonNT());
	// We eliminate useless non-terminals.
	btt.eliminate_useless_nts();
	if (printTypes) {
      	    _out.println("\nResulting BTT is:\n");
	    _out.println(btt.getStringRepresentation());
	    _out.println(btt.get_stats());
	}
	return btt;
    }

    public BTT convertGrammar2BTT(String filename, String start_nt, boolean removeAttributes,
					 List<String> symbols_to_keep, boolean printTypes) throws Exception {
	Grammar g = get_grammar(filename, printTypes);
	CFT cft = get_cft(g, start_nt, removeAttributes, symbols_to_keep, printTypes);
	return get_btt(cft, printTypes);
    }

    /**
     * Top-level function to start process.
     */
    public Formula grammar2muviaBTT(String filename, String start_elem, Formula color, 
				    boolean conjunct, boolean removeAttributes, List<String> symbols_to_keep, 
				    boolean display_mu_formula, boolean display_grammars) throws Exception {
    		    
	// Get BTT representation from grammar.
	long startTime = System.currentTimeMillis();
	
	BTT btt = convertGrammar2BTT(filename, start_elem, removeAttributes, symbols_to_keep, display_grammars);
	// We prune the BTT to only keep the useful part=type (entries and descendants).
	btt.prune(btt.getStartSymbol());            
	// computing time
	long stopTime = System.currentTimeMillis();
	long elapsedTime = stopTime - startTime;
	_out.println("Converted tree grammar into BTT [" + elapsedTime + " ms].");
	// We translate the BTT into a mu formula.
	
	startTime = System.currentTimeMillis();
	BTT2TreeLogic b = new BTT2TreeLogic(btt, color, conjunct, _out, pool); 
	// Converts the BTT into a mu formula with let 'x' binders.
	Formula f = b.convertBTT2MUwithLet(btt, color, conjunct, display_grammars);
	stopTime = System.currentTimeMillis();
	elapsedTime = stopTime - startTime;
	_out.println("Translated BTT into Tree Logic [" + elapsedTime + " ms].");
	if (display_mu_formula) {
	    _out.println("\nTree Logic Formula is:\n" + f.getStringRepresentation());	    
	}
	return f;
    }
}
