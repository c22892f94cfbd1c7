package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.driver.textui.DebugController;

import java.io.PrintStream;

/**
 * MSV controller that reports schema warnings and errors, with their locations, on the given stream.
 */
public class MyDebugController extends DebugController {
    public MyDebugController(boolean displayWarning, boolean quiet, PrintStream out) {
	super(displayWarning, quiet, out);
    }
}
