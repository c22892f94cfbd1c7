package fr.dalrirex.wam.ws2s.xpath;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import org.jfree.ui.RefineryUtilities;

public class WS2SDecisionProblem{
    

  //attrs:
  private String _pb_title;
  private String _solvertotaltime;
  private String _example;
  private String _counter_example;
  private String _mona_temp_file;

  //constructors:
  public WS2SDecisionProblem(String pb_title){
    _pb_title=pb_title;	 
	// application.properties is read from the working directory. If loading fails, the error is
	// printed and _mona_temp_file stays null, so decide returns 2 (problem).
	Properties properties=new Properties();
	try(FileInputStream in=new FileInputStream("application.properties")){
	  properties.load(in);
      _mona_temp_file=properties.getProperty("mona_temp_file"); 
	}catch(FileNotFoundException e){
	  e.printStackTrace();
	}catch(IOException e){
	  e.printStackTrace();
	}
  }

  private boolean output_in_file(String ws2s){
    // Each call overwrites the file, and its first line is the title after "#".
    try(Writer w=new FileWriter(_mona_temp_file)){
      w.write("# "+_pb_title+"\n"+ws2s);
      return true;
    }catch(IOException e){
      e.printStackTrace();
      return false;
    } 
  }

  //doing##############################################################
  public int silentdecide(String ws2s, boolean showExamples){
    return decide(ws2s, false, showExamples, true, "Title");
  }

  public int decide_with_graph(String ws2s, String title){
    return decide(ws2s, true, true, false, title);
  }

  private int decide(String ws2s, boolean show_graph, boolean pretty_examples, boolean silent, String title){
    // Without a written file MONA would read an older one: no name or a failed write is a problem.
    if(_mona_temp_file==null || !output_in_file(ws2s))
      return 2;
    //launching swing interface:
    WS2SSolverInterface sinterface=new WS2SSolverInterface(title,show_graph);
	if(show_graph){
   	  sinterface.pack();
	  RefineryUtilities.centerFrameOnScreen(sinterface);
	  sinterface.setVisible(true);
    }
	
	int r=sinterface.is_ws2s_formula_valid(false, pretty_examples);
	// These fields are set only after the check returns, so the getters give null until a decide
	// call has completed.
	_solvertotaltime=sinterface.get_monatotaltime();
	_example=sinterface.get_example();
	_counter_example=sinterface.get_counter_example();
	return r;
  }
  
  //get_solvertotaltime
  public String get_solvertotaltime(){
  	return _solvertotaltime;
  }
  
  //get_example
  public String get_example(){
  	return _example;
  }
  
  //get_counter_example
  public String get_counter_example(){
    return _counter_example;
  } 
  
}
