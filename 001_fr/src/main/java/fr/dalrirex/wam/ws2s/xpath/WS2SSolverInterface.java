/*
 * Runs the MONA WS2S solver as an external process on a formula file, reads its output, and
 * reports validity, timings and example trees. is_ws2s_formula_valid builds the command from paths
 * the constructor loads out of application.properties and joins every output line into one trace
 * string. When graphing is on, it also feeds per-operation state counts, BDD node counts and
 * durations into JFreeChart series shown in the frame. It then maps the trace to a result code and
 * can pass the example sections to analyze_examples or analyze_guided_examples, which call
 * parse_free_vars on the formula file before parse_trace rebuilds a BinaryTree printed as XML.
 * Results stay in fields read by the getters and display_result, so those calls belong after a
 * run.
 */
package fr.dalrirex.wam.ws2s.xpath;

import fr.dalrirex.wam.trees.BinaryTree;
import fr.dalrirex.wam.trees.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.chart.ui.RectangleInsets;

/**
Interface class to MONA.
It calls the MONA solver as an external process, collects statistics from its
trace and turns the examples and counter-examples found by MONA into XML trees.
 */

public class WS2SSolverInterface extends ApplicationFrame { 

    public static final boolean _debug_examples_parsing = false;

    public static final boolean _calldot = false;
    /**
     * The name is relative, so the constructor opens it in the process working directory.
     */
    public static final String properties_filename = "application.properties";
    /**
     * These paths are static and each constructor call assigns them from the properties, so a new
     * instance overwrites the values every other instance sees. A key absent from the file leaves
     * null, since Properties.getProperty returns null for unknown keys.
     */
    public static String referenceFileName = "";
    public static String generatedFileName = "";
    public static String exampleFileName = "";
    public static String counterExampleFileName = "";
    public static String mona_temp_file = "";
    public static String mona_exec = "";
    public static final boolean debug = false;
    public static final boolean printMonaTrace = false;
    public static final boolean printWS2STrace = false;
    private static int varindex=0;

    /**
     * Preferred width and height in pixels given to each chart panel built in init_graphs.
     */
    private static final int graph_default_w=500;
    private static final int graph_default_h=200;
    /**
     * Consulted only in graphing mode, where it chooses between the options "-s -t" and "-t" for
     * MONA.
     */
    private static final boolean mona_optimization = true;// -s option in mona

    /**
     * Set from the constructor argument. Besides adding the charts to the frame, it selects MONA's
     * statistics options, turns on the per-line trace parsing, and makes add_statistics append the
     * counters.
     */
    private boolean realtime_graphing = true;

    /**
     * The nb_* counters and nbautstates/nbbddnodes are assigned by is_ws2s_formula_valid from
     * MONA's closing statistics, and only in graphing mode; otherwise they keep their last values,
     * zero before any graphing run.
     */
    private int nbprojr,nbproj,nbprodr,nbprod,
            nbautstates,nbbddnodes,nbdagnodes,
            nb_minimizations,nb_projections,nb_products,nb_copies,nb_replaces,nb_right_quotients,nb_negations;


    /**
     * Each series takes points whose x value is the running operation count kept in
     * is_ws2s_formula_valid. The y value is a duration in seconds for the operation series, or a
     * count for states_series and bddnodes_series.
     */
    private XYSeries minimization_series,
            projection_series,
            product_series,
            copy_series,
            replace_series,
            right_quotient_series,
            negation_series,
            all_operations_series,
            states_series,
            bddnodes_series,
            global_times_series,
            global_nb_series;

    private JFreeChart minimization_chart;
    private JFreeChart projection_chart;
    private JFreeChart product_chart;
    private JFreeChart copy_chart;
    private JFreeChart replace_chart;
    private JFreeChart right_quotient_chart;
    private JFreeChart negation_chart;
    private JFreeChart all_operations_chart;
    private JFreeChart states_chart;
    private JFreeChart bddnodes_chart;
    private JFreeChart global_times_chart;
    private JFreeChart global_nb_chart;

    /**
     * True when one name declared after "var2" in the formula file is exactly "$". parse_free_vars
     * resets and sets it, and parse_trace reads it.
     */
    private boolean _$_used;

    /**
     * The constructor starts these as empty strings and is_ws2s_formula_valid overwrites them. If
     * the constructor returns early, they stay null.
     */
    protected String _monatotaltime;
    protected String _example;
    protected String _counter_example;
    protected String _mona_temp_file;

    /**
     * Loads the paths, creates the series and, in graphing mode, installs the chart grid as the
     * frame's content. On a missing or unreadable properties file it prints the stack trace and
     * returns before any series exists and before the result fields are set.
     */
    public WS2SSolverInterface(String title, boolean show_graph) {
        super(title);

        realtime_graphing = show_graph;
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(properties_filename)) {
            properties.load(in);

            referenceFileName = properties.getProperty("referenceFileName");
            generatedFileName = properties.getProperty("generatedFileName");
            mona_exec = properties.getProperty("mona_exec");
            // The temp path goes to the instance field _mona_temp_file, which is the one handed to
            // MONA and to the example parsers, not the static mona_temp_file.
            _mona_temp_file = properties.getProperty("mona_temp_file");
            exampleFileName = properties.getProperty("exampleFileName");
            counterExampleFileName = properties.getProperty("counterExampleFileName");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        minimization_series = new XYSeries("Minimizations");
        projection_series = new XYSeries("Projections");
        product_series = new XYSeries("Products");
        copy_series = new XYSeries("Copies");
        replace_series = new XYSeries("Replaces");
        right_quotient_series = new XYSeries("Right quotients");
        negation_series = new XYSeries("Negations");

        states_series = new XYSeries("States");
        bddnodes_series = new XYSeries("BDD nodes");


        global_times_series = new XYSeries("Time for each operation");
        global_nb_series = new XYSeries("Nb of each operation");
        all_operations_series = new XYSeries("All Automata Operations");

        reset_series();

        if (realtime_graphing) {
            setContentPane(init_graphs());
        }
        _monatotaltime = "";
        _example = "";
        _counter_example = "";
    }

    /**
     * Empties the operation and timing series. states_series and bddnodes_series are not cleared
     * here.
     */
    private void reset_series() {
        minimization_series.clear();
        projection_series.clear();
        product_series.clear();
        copy_series.clear();
        replace_series.clear();
        right_quotient_series.clear();
        negation_series.clear();
        all_operations_series.clear();
        global_times_series.clear();
        global_nb_series.clear();
    }

    /**
     * Applies a white chart background and, for XY plots, a light grey plot area with white grid
     * lines, a 5-pixel axis offset and visible crosshairs.
     */
    private void set_graph_prefs(JFreeChart chart) {
        chart.setBackgroundPaint(Color.white);
        // The cast fails for a chart whose plot is not an XYPlot, such as the category plot made
        // by createBarChart. The catch then leaves only the white chart background applied.
        try {
            XYPlot plot=(XYPlot) chart.getPlot();
            plot.setBackgroundPaint(Color.lightGray);
            plot.setDomainGridlinePaint(Color.white);
            plot.setRangeGridlinePaint(Color.white);
            plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
            plot.setDomainCrosshairVisible(true);
            plot.setRangeCrosshairVisible(true);

            XYItemRenderer r=plot.getRenderer();
            // Only a line-and-shape renderer gets filled point markers; other renderers keep their
            // defaults.
            if (r instanceof XYLineAndShapeRenderer) {
                XYLineAndShapeRenderer renderer=
                        (XYLineAndShapeRenderer) r;
                renderer.setDefaultShapesVisible(true);
                renderer.setDefaultShapesFilled(true);
            }
        } catch (Exception e) {
// do nothing
        }
    }

    /**
     * Builds one ChartPanel per chart, each bound to the live series object, so points added while
     * MONA runs reach the charts as they come. setMouseZoomable(true, false) turns on mouse
     * zooming with an unfilled zoom rectangle.
     */
    private JPanel init_graphs() {
        all_operations_chart = ChartFactory.createXYAreaChart(
                "Time Spent on Automata Operations",
                "Operations",
                "Time",
                new XYSeriesCollection(all_operations_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(all_operations_chart);
        ChartPanel all_operations_cp = new ChartPanel(all_operations_chart, false);
        all_operations_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        all_operations_cp.setMouseZoomable(true, false);

        states_chart = ChartFactory.createXYAreaChart("Evolution of Automata States",
                "Operations",
                "Number of states",
                new XYSeriesCollection(states_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(states_chart);
        ChartPanel states_cp = new ChartPanel(states_chart, false);
        states_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        states_cp.setMouseZoomable(true, false);

        bddnodes_chart = ChartFactory.createXYAreaChart("Evolution of BDD Nodes",
                "Operations",
                "Number of BDD nodes",
                new XYSeriesCollection(bddnodes_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(bddnodes_chart);
        ChartPanel bddnodes_cp = new ChartPanel(bddnodes_chart, false);
        bddnodes_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        bddnodes_cp.setMouseZoomable(true, false);

        minimization_chart = ChartFactory.createXYAreaChart("Minimizations",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(minimization_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(minimization_chart);
        ChartPanel minimization_cp = new ChartPanel(minimization_chart, false);
        minimization_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        minimization_cp.setMouseZoomable(true, false);

        projection_chart = ChartFactory.createXYAreaChart("Projections",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(projection_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(projection_chart);
        ChartPanel projection_cp = new ChartPanel(projection_chart, false);
        projection_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        projection_cp.setMouseZoomable(true, false);

        product_chart = ChartFactory.createXYAreaChart("Products",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(product_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(product_chart);
        ChartPanel product_cp = new ChartPanel(product_chart, false);
        product_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        product_cp.setMouseZoomable(true, false);

        copy_chart = ChartFactory.createXYAreaChart("Copies",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(copy_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(copy_chart);
        ChartPanel copy_cp = new ChartPanel(copy_chart, false);
        copy_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        copy_cp.setMouseZoomable(true, false);

        replace_chart = ChartFactory.createXYAreaChart("Replaces",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(replace_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(replace_chart);
        ChartPanel replace_cp = new ChartPanel(replace_chart, false);
        replace_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        replace_cp.setMouseZoomable(true, false);

        right_quotient_chart = ChartFactory.createXYAreaChart("Right quotients",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(right_quotient_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(right_quotient_chart);
        ChartPanel right_quotient_cp = new ChartPanel(right_quotient_chart, false);
        right_quotient_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        right_quotient_cp.setMouseZoomable(true, false);

        negation_chart = ChartFactory.createXYAreaChart("Negations",
                "Index of Operation",
                "Time",
                new XYSeriesCollection(negation_series),
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(negation_chart);
        ChartPanel negation_cp = new ChartPanel(negation_chart, false);
        negation_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        negation_cp.setMouseZoomable(true, false);

        // The counters are read when this runs, which in the constructor is before any MONA run,
        // so the values added are zero.
        DefaultCategoryDataset dataset1 = new DefaultCategoryDataset();
        dataset1.addValue(nb_minimizations, "Minimizations", new Integer(1));
        dataset1.addValue(nb_projections, "Projections", new Integer(nb_projections));
        dataset1.addValue(nb_products, "Products", new Integer(1));

        global_times_chart = ChartFactory.createBarChart("Times per Operation",
                "Operations",
                "Time",
                dataset1,
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(global_times_chart);
        ChartPanel global_times_cp = new ChartPanel(global_times_chart, false);
        global_times_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        global_times_cp.setMouseZoomable(true, false);

        HistogramDataset dataset2 = new HistogramDataset();
        dataset2.addSeries("esai", new double[]{4.0, 6.0, 7.0, 8.0, 2.0, 1.0, 9.0, 0.0}, 7);


        global_nb_chart = ChartFactory.createHistogram("Number of each Operation",
                "Operations",
                "Number",
                dataset2,
                PlotOrientation.VERTICAL,
                true,
                true,
                true
        );
        set_graph_prefs(global_nb_chart);
        ChartPanel global_nb_cp = new ChartPanel(global_nb_chart, false);
        global_nb_cp.setPreferredSize(new Dimension(graph_default_w, graph_default_h));
        global_nb_cp.setMouseZoomable(true, false);

        // return a grid layout panel with the displayed charts in it
        JPanel pane = new JPanel();
        // Nine panels fill the 3x3 grid row by row: states, all operations and minimizations; then
        // BDD nodes, projections and products; then copies, replaces and negations.
        pane.setLayout(new GridLayout(3, 3));
        pane.add(states_cp);
        pane.add(all_operations_cp);
        pane.add(minimization_cp);
        pane.add(bddnodes_cp);
        pane.add(projection_cp);
        pane.add(product_cp);
        pane.add(copy_cp);
        pane.add(replace_cp);
        pane.add(negation_cp);
        return pane;
    }

    /**
     * Turns the tree text of one example into an XML string prefixed with a heading that names it
     * as a satisfying example or a counter-example.
     */
    public String analyze_example(String trace,
                                  boolean is_counterexample,
                                  ArrayList free_vars) {

        // trace is the text between two universe markers, cut from the joined output lines by the
        // callers below.
        BinaryTree b = parse_trace(trace, free_vars);

        String title,
                filename;
        if (is_counterexample) {
            title = "Counter Example";
            filename = counterExampleFileName;
        }
        else {
            title = "Satisfying Example";
            filename = exampleFileName;
        }

        // An empty tree "()" parses to null and prints as an empty document.
        return "A " + title + " XML Document is:\n" + (b == null ? "" : b.convert2hedge().print_as_XML());
    }

    /**
     * Looks for MONA's counter-example and satisfying-example sections and stores each one found
     * as XML text in _counter_example or _example. A section that is absent leaves its field
     * unchanged.
     */
    public void analyze_examples(String ws2s_temp_file, String trace, int result) {

        // free_vars lists the "var2" variables declared in ws2s_temp_file
        int ce_pos = trace.indexOf("A counter-example is");
        int se_pos = trace.indexOf("A satisfying example is");

        ArrayList free_vars = parse_free_vars(ws2s_temp_file);

        String s;

        // The end marker must follow the header. If "Universe <dummy>:" is absent, indexOf gives
        // -1 and substring throws StringIndexOutOfBoundsException.
        if (ce_pos >= 0) {
            s = trace.substring(
                    trace.indexOf("Universe <univ>:", ce_pos) + "Universe <univ>:".length(),
                    trace.indexOf("Universe <dummy>:", ce_pos));
            _counter_example = analyze_example(s, true, free_vars);
        }
        if (se_pos >= 0) {
            s = trace.substring(
                    trace.indexOf("Universe <univ>:", se_pos) + "Universe <univ>:".length(),
                    trace.indexOf("Universe <dummy>:", se_pos));
            _example = analyze_example(s, false, free_vars);
        }
    }

    /**
     * Same as analyze_examples, but for output whose universes are named u0 and u1;
     * is_ws2s_formula_valid picks it when the trace contains "Universe u0:".
     */
    public void analyze_guided_examples(String ws2s_temp_file, String trace, int result) {

        // free_vars lists the "var2" variables declared in ws2s_temp_file
        int ce_pos = trace.indexOf("A counter-example is");
        int se_pos = trace.indexOf("A satisfying example is");

        ArrayList free_vars = parse_free_vars(ws2s_temp_file);

        String s;

        if (ce_pos >= 0) {
            s = trace.substring(
                    trace.indexOf("Universe u0:", ce_pos) + "Universe u0:".length(),
                    trace.indexOf("Universe u1:", ce_pos));
            _counter_example = analyze_example(s, true, free_vars);
        }
        if (se_pos >= 0) {
            s = trace.substring(
                    trace.indexOf("Universe u0:", se_pos) + "Universe u0:".length(),
                    trace.indexOf("Universe u1:", se_pos));
            _example = analyze_example(s, false, free_vars);
        }
    }

    /**
     * Rebuilds a binary tree from text of the form "(bits,left,right)", where bits holds one
     * character per free variable and left and right are subtrees in the same form, or "()" for
     * none. For example, with two free variables, "(10,(),())" gives a leaf labelled with
     * free_vars.get(0). The body is cut to "(),()", the scan stops after the first ")", and both
     * halves are "()".
     */
    public BinaryTree parse_trace(String trace, ArrayList free_vars) {

        // depends on the _$_used attribute that is computed on parse_free_vars

        if (trace.equals("()"))
            return null;

        int nb_free_vars = free_vars.size();

        // Takes the one character per free variable that follows the opening parenthesis.
        String name = trace.substring(1, 1 + nb_free_vars);

        // Replaces the first bit with "D", so a 1 in that position can no longer be found by the
        // search below.
        if (_$_used) {
            name = name.substring(1, name.length());
            name = "D" + name;
        }

        // i is the position of the first 1 bit. Because name has exactly nb_free_vars characters,
        // a found index is always below nb_free_vars.
        int i = name.indexOf('1');

        // name is reused as the node label: "other" when no bit is 1, otherwise the free variable
        // at that bit's position.
        name = "other";

        if (!(i < 0 | i >= nb_free_vars))
            name = (String) free_vars.get(i);

        // Skips the opening parenthesis, the bits and the separator after them, and drops the
        // closing parenthesis, leaving "left,right".
        trace = trace.substring(2 + nb_free_vars, trace.length() - 1);

        // Starting inside the first "(", the scan counts nesting until its matching ")" closes it.
        // k ends one past that ")", so the left subtree is [0,k) and k+1 skips the comma.
        int k = 1, count = 1;

        while (k < trace.length() & count != 0) {
            if (trace.charAt(k) == '(')
                count++;
            if (trace.charAt(k) == ')')
                count--;
            k++;
        }
        String left_trace = trace.substring(0, k);
        String right_trace = trace.substring(k + 1, trace.length());
        BinaryTree left = parse_trace(left_trace, free_vars);
        BinaryTree right = parse_trace(right_trace, free_vars);

        return new BinaryTree(new Node(null, name, "", false), left, right);
    }

    /**
     * Collects the names declared after "var2" in the formula file, in file order, and sets
     * _$_used when one of them is "$". For each line, the text between "var2" and the next ";" is
     * split at commas.
     */
    public ArrayList parse_free_vars(String ws2s_temp_file) {

        ArrayList result = new ArrayList();
        String tmp = null;
        // Cleared first, so the flag reflects only the file read by this call.
        _$_used = false;

        try (BufferedReader in = new BufferedReader(new FileReader((ws2s_temp_file)))) {
            String str;
            while ((str = in.readLine()) != null) {
                if (str.indexOf("var2") >= 0) {
                    // The trailing comma makes every name, the last included, end at a comma for
                    // the loop below. tmp keeps its value across lines, but once consumed it holds
                    // no comma, so later lines without "var2" add nothing.
                    tmp = (str.substring(str.indexOf("var2") + 4, str.indexOf(";", str.indexOf("var2")))) + ",";
                }
                if (tmp != null) {
                    while (tmp.indexOf(",") >= 0) {
                        // The first character is dropped as the space after "var2" or after a
                        // comma, so each name is expected to follow one such character. In "a,b"
                        // the second name comes out empty.
                        String name = tmp.substring(1, tmp.indexOf(","));
                        // A bracketed prefix such as "[...] name" is removed up to and including
                        // the "]".
                        if (name.indexOf("[") >= 0)
                            name = name.substring(name.indexOf("]") + 1, name.length());
                        if (name.indexOf(" ") == 0)
                            name = name.substring(1, name.length());
                        // Keeps only the first word, cutting any text that follows a space.
                        if (name.indexOf(" ") > 0)
                            name = name.substring(0, name.indexOf(" "));
                        if (name.equals("$"))
                            _$_used = true;
                        result.add(name);
                        tmp = tmp.substring(tmp.indexOf(",") + 1, tmp.length());
                    }
                }
            }

        }
        catch (IOException e) {
        }

        // Strips a leading "X" from each name. For example, "var2 Xa, Xb;" yields " Xa, Xb,", then
        // "Xa" and "Xb", and finally the list [a, b].
        for (int i = 0; i < result.size(); i++) {
            String s = (String) result.get(i);
            if (s.startsWith("X"))
                result.set(i, s.substring(1));
        }
        return result;
    }

    /**
     * Converts a "Time: hh:mm:ss.cc" line into seconds, reading each field at a fixed position, so
     * every field must have two digits. For example, "Time: 00:01:02.50" gives 0 + 60 + 2 +
     * 50/100.0 = 62.5.
     */
    private double get_duration(String s) {
        String tmp = s.substring(s.indexOf("Time:") + "Time:".length() + 1, s.length());
        if (tmp.indexOf(":") == 0)
            tmp = tmp.substring(1);

        String tmp2 = tmp.substring(0, 2);
        int nb_s = 3600 * Integer.parseInt(tmp2);
        tmp2 = tmp.substring(3, 5);
        nb_s += 60 * Integer.parseInt(tmp2);
        tmp2 = tmp.substring(6, 8);
        nb_s += Integer.parseInt(tmp2);
        tmp2 = tmp.substring(9, 11);

        return (nb_s + Integer.parseInt(tmp2) / 100.0);
    }

    /**
     * Reads the state count after the arrow, assuming "->" is followed by exactly one space and
     * "(". For example, "Minimizing (10,20) -> (4,9)" gives 4.
     */
    private int get_states(String s) {
        int pos = s.indexOf("->") + 4;
        int pos2 = s.indexOf(",", pos);

        String states = s.substring(pos, pos2);

        return (Integer.parseInt(states));
    }

    /**
     * Reads the second number after the arrow, up to ")". For example, "Minimizing (10,20) ->
     * (4,9)" gives 9.
     */
    private int get_bdd_nodes(String s) {
        int pos = s.indexOf("->") + 4;
        int pos2 = s.indexOf(",", pos) + 1;

        String bddnodes = s.substring(pos2, s.indexOf(")", pos2));

        return (Integer.parseInt(bddnodes));
    }

    /**
     * Appends the operation counters, state count and BDD node count of the last run to s, but
     * only in graphing mode; otherwise s is returned unchanged.
     */
    public String add_statistics(String s) {

        String result = s;

        if (realtime_graphing) {
            result += "(min: " + nb_minimizations;
            result += ", proj: " + nb_projections;
            result += ", prod " + nb_products;
            result += ", copies " + nb_copies;
            result += ", repl " + nb_replaces;
            result += ", rightq " + nb_right_quotients;
            result += ", neg " + nb_negations;
            result += ", states: " + nbautstates;
            result += ", BDD nd: " + nbbddnodes + ")";

        }

        return result;
    }

    /**
     * Reads the integer between desired_field and the next occurrence of next_delimiter. Only
     * leading spaces are removed, so any other character in that span makes parseInt throw
     * NumberFormatException.
     */
    private int collect_in_trace(String trace, String desired_field, String next_delimiter) {
        int pos = trace.indexOf(desired_field) + desired_field.length();

        String s = trace.substring(pos, trace.indexOf(next_delimiter, pos));

        while (s.indexOf(" ") == 0)
            s = s.substring(1);

        return Integer.parseInt(s);
    }

    /**
     * Runs MONA on _mona_temp_file and returns 1 for valid, 0 for unsatisfiable, 3 when both an
     * example and a counter-example are printed, and 2 otherwise. Along the way it fills the
     * charts, counters, total time and, on request, the example fields.
     */
    public int is_ws2s_formula_valid(boolean showMonaResult, boolean buildExampleGifs) {

        String trace = "";
        try {
            String mona_line;

            String params = "";

            // Without graphing the options stay "-o0". In graphing mode the assignment replaces
            // them with the statistics options.
            params += " -o0 ";

            if (realtime_graphing)
                params = mona_optimization ? " -s -t " : " -t ";

            // One argument each for the executable, the options and the temp file; MONA writes
            // everything to its output, and its error stream goes to ours.
            ArrayList<String> command = new ArrayList<String>(Arrays.asList(params.trim().split(" ")));
            command.add(0, mona_exec);
            command.add(_mona_temp_file);
            Process mona_proc = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();

            DataInputStream mona_in = new DataInputStream(mona_proc.getInputStream());
            // Running count of recognised operations, used as the x value of every point added
            // during this run.
            int nb_operations = 0;

            try {
                // 0: minimization, 1: projection, 2: product, 3: copy, 4: replace, 5: right quotient, 6: negation
                int last_op = -1;
                while ((mona_line = mona_in.readLine()) != null) {
                    // Lines are appended without a separator, so every later search runs over one
                    // continuous string in which each line's end touches the next line's start.
                    trace += mona_line;
                    if (realtime_graphing) {
                        String s = mona_line;
                        // matches requires the whole line to fit, so a minimization line is
                        // counted once here and never by the plain result pattern below.
                        if (s.matches("\\s*Minimizing\\s*\\(\\d+,\\d+\\)\\s*->\\s*\\(\\d+,\\d+\\)")) {
                            last_op = 0;
                            nb_operations++;
                            states_series.add(nb_operations, get_states(s));
                            bddnodes_series.add(nb_operations, get_bdd_nodes(s));
                        }
                        else if (s.indexOf("Projecting") >= 0) {
                            last_op = 1;
                        }
                        // Bare result lines add a point and advance the count without changing
                        // last_op, so a following time is charted under the kind already set.
                        if (s.matches("\\s*\\(\\d+,\\d+\\)\\s*->\\s*\\(\\d+,\\d+\\)")) {
                            nb_operations++;
                            states_series.add(nb_operations, get_states(s));
                            bddnodes_series.add(nb_operations, get_bdd_nodes(s));
                        }
                        // For a product line "(a,b)x(c,d) -> (e,f)", the helpers read e and f
                        // because they search from "->".
                        if (s.matches("\\s*\\(\\d+,\\d+\\)x\\(\\d+,\\d+\\)\\s*->\\s*\\(\\d+,\\d+\\)")) {
                            last_op = 2;
                            nb_operations++;
                            states_series.add(nb_operations, get_states(s));
                            bddnodes_series.add(nb_operations, get_bdd_nodes(s));
                        }
                        else
                        if (s.matches("\\s*Copying\\s*\\(\\d+,\\d+\\)")) {
                            last_op = 3;
                            nb_operations++;
                        }
                        else
                        if (s.matches("\\s*Replacing indices")) {
                            last_op = 4;
                            nb_operations++;
                        }
                        else
                        if (s.matches("\\s*Right-quotient")) {
                            last_op = 5;
                        }
                        else if (s.indexOf("Negation") >= 0) {
                            last_op = 6;
                        }
                        else if (s.matches("\\s*Time: \\d+\\:\\d+\\:\\d+\\.\\d+")) {
                            double duration = get_duration(s);
                            if (last_op != -1)
                                all_operations_series.add(nb_operations, duration);
                            switch (last_op) {
                                case 0:
                                    minimization_series.add(nb_operations, duration);
                                    break;
                                case 1:
                                    projection_series.add(nb_operations, duration);
                                    break;
                                case 2:
                                    product_series.add(nb_operations, duration);
                                    break;
                                case 3:
                                    copy_series.add(nb_operations, duration);
                                    break;
                                case 4:
                                    replace_series.add(nb_operations, duration);
                                    break;
                                case 5:
                                    right_quotient_series.add(nb_operations, duration);
                                    break;
                                case 6:
                                    negation_series.add(nb_operations, duration);
                                    break;
                            }
                        }

                    }
                }

            }
            catch (IOException e) {
                // A read failure ends the whole JVM with status 0.
                System.exit(0);
            }
            finally {
                // Ends MONA if the read stopped early and closes the streams of the process.
                mona_proc.destroy();
            }


        }

        catch (IOException e) {
            // Failing to start MONA prints the exception and ends the JVM with status 1.
            System.err.println(e);
            System.exit(1);
        }

        if (showMonaResult) {
            System.out.println("Trace=");
            System.out.println(trace);
            System.out.println("");
        }

        if (realtime_graphing) {
            // Parses the final size line. For example, "Automaton has 5 states and 12 BDD nodes"
            // gives nbautstates 5 and nbbddnodes 12; +11 skips "states and" and its following
            // space.
            int pos = trace.indexOf("Automaton has") + "Automaton has".length() + 1;
            nbautstates = Integer.parseInt(
                    trace.substring(pos, trace.indexOf("states", pos) - 1));
            String s=trace.substring(trace.indexOf("states and",pos)+11,trace.indexOf("BDD",pos)-1);
            nbbddnodes = Integer.parseInt(s);

            // Each counter is read up to the next label, in the order in which the statistics
            // block is expected to list them, ending with "Largest".
            nb_minimizations = collect_in_trace(trace, "Minimizations:", "Projections:");
            nb_projections = collect_in_trace(trace, "Projections:", "Products:");
            nb_products = collect_in_trace(trace, "Products:", "Copies:");
            nb_copies = collect_in_trace(trace, "Copies:", "Replaces:");
            nb_replaces = collect_in_trace(trace, "Replaces:", "Right-quotients:");
            nb_right_quotients = collect_in_trace(trace, "Right-quotients:", "Negations:");
            nb_negations = collect_in_trace(trace, "Negations:", "Largest");

            // In graphing mode the total time is the text between "Total time:" and "Minimize:".
            pos = trace.indexOf("Total time:") + "Total time:".length() + 1;
            _monatotaltime = trace.substring(pos, trace.indexOf("Minimize:", pos));
        }
        else {
            _monatotaltime = collect_totaltime_in_trace(trace);
        }
        int result = 2; // 1: valid  0: unsat  2: problem  3: satisfiable

        // Later tests override earlier ones: a trace holding both example headers yields 3
        // whatever else matched, and no match leaves 2.
        if (trace.indexOf("Formula is valid") > 0)
            result = 1;

        if (trace.indexOf("Formula is unsatisfiable") > 0)
            result = 0;

        if (trace.indexOf("A counter-example is") > 0 & trace.indexOf("A satisfying example is") > 0)
            result = 3;

        // When requested, the examples are turned into XML text for get_example and
        // get_counter_example, choosing the marker format by whether "Universe u0:" occurs.
        if (buildExampleGifs) {
            if (trace.indexOf("Universe u0:") >= 0) {
                analyze_guided_examples(_mona_temp_file, trace, result);
            }
            else {
                analyze_examples(_mona_temp_file, trace, result);
            }
        }

        return (result);
    }

    /**
     * Returns everything after "Total time:" and one further character, to the end of the trace.
     */
    public String collect_totaltime_in_trace(String trace) {
        int pos = trace.indexOf("Total time:") + "Total time:".length() + 1;
        return trace.substring(pos, trace.length());
    }

    public String get_monatotaltime() {
        return _monatotaltime;
    }

    public String get_example() {
        return _example;
    }

    public String get_counter_example() {
        return _counter_example;
    }

    /**
     * Prints a message for the result code with the total time appended. Code 0 adds the
     * counter-example, 1 adds the example, and 3 adds both; any other code prints nothing.
     */
    public void display_result(int result) {
        switch (result) {
            case 0:
                System.out.println("Formula is unsatisfiable." + get_monatotaltime() + get_counter_example());
                break;
            case 1:
                System.out.println("Formula is valid." + get_monatotaltime() + get_example());
                break;
            case 2:
                System.out.println("There was a problem during evaluation." + get_monatotaltime());
                break;
            case 3:
                System.out.println("Formula is satisfiable." + get_monatotaltime() + get_example() + get_counter_example());
                break;
        }
    }
}
