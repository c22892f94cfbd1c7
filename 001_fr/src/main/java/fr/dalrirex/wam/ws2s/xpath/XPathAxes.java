/*
 * Builds, as one newline-separated string, the WS2S predicates that define the XPath axes over a
 * binary tree in which x.0 is a node's first child and x.1 is its next sibling. ws2sDefinition
 * lets $ stand for the node set. old_ws2sDefinition passes the same set through an explicit var2 X
 * parameter on every predicate. In both methods, followingsibling, descendant and child are
 * defined directly by least closed sets. Every other axis is built from those three by swapping or
 * combining arguments, so the base predicates are emitted before the ones that call them.
 */
package fr.dalrirex.wam.ws2s.xpath;

public class XPathAxes {

    public static String ws2sDefinition() {
        String s = "";
        s += "# Definition of Axes\n";

        // Each of these three says y lies in every subset D of $ that holds x's start position and
        // is closed under the allowed steps, which makes D the least such set; the "in $ =>"
        // guards keep the closure from requiring positions outside $. followingsibling starts at
        // x.1 and steps by .1, child starts at x.0 and steps by .1, and descendant starts at x.0
        // and steps by both .0 and .1. Example: if x has children a=x.0 and b=a.1, child(x,b)
        // holds because D must contain a and therefore a.1=b.
        s += "pred followingsibling(var1 x, var1 y) = all2 D where D sub $ : ((x.1 in $ => x.1 in D) & all1 z : (z in D => ((z.1 in $ => z.1 in D)))) => y in D;\n";
        s += "pred descendant(var1 x, var1 y) = all2 D where D sub $ : ((x.0 in $ => x.0 in D) & all1 z : (z in D => ((z.1 in $ => z.1 in D)&(z.0 in $ => z.0 in D) ))) => y in D;\n";
        s += "pred child(var1 x, var1 y) = all2 D where D sub $ : ((x.0 in $ => x.0 in D) & all1 z : (z in D => ((z.1 in $ => z.1 in D)))) => y in D;\n";

      s += "pred self(var1 x, var1 y) = x=y;\n";
      // ancestor, parent, precedingsibling and preceding are the inverses of descendant, child,
      // followingsibling and following, obtained by swapping x and y.
      s += "pred ancestor(var1 x, var1 y) = descendant(y,x);\n";
      // y lies in or below a following sibling of x or of an ancestor of x.
      s += "pred following(var1 x, var1 y) = ex1 z: z in $ & (x=z | ancestor(x,z)) & ex1 w: followingsibling(z,w) & (w=y | descendant(w,y));\n";
      s += "pred parent(var1 x, var1 y) = child(y,x);\n";
      s += "pred precedingsibling(var1 x, var1 y) = followingsibling(y,x);\n";

      // some other useful axes
      s += "pred descendantorself(var1 x, var1 y) = self(x,y) | descendant(x,y);\n";
      // Like descendantorself above, ancestororself is the strict axis joined with self, so it
      // also holds when x=y.
      s += "pred ancestororself(var1 x, var1 y) = self(x,y) | ancestor(x,y);\n";
      s += "pred preceding(var1 x, var1 y) =  following(y,x);\n";

      // root
      s += "pred root1(var1 x) =  x in $ & ~(ex1 z where z in $ : x=z.1 | x=z.0);\n";

      return s;
    }


    public static String old_ws2sDefinition() {
        String s = "";
        s += "# Definition of Axes\n";

        // use_closure is fixed at -2, so only the first branch runs and the three base predicates
        // take the same guarded least-closure form as in ws2sDefinition, with X in place of $.
        int use_closure = -2;

        if (use_closure == -2) {

            s += "pred followingsibling(var2 X, var1 x, var1 y) = all2 D where D sub X : ((x.1 in X => x.1 in D) & all1 z : (z in D => ((z.1 in X => z.1 in D)))) => y in D;\n";
            s += "pred descendant(var2 X, var1 x, var1 y) = all2 D where D sub X : ((x.0 in X => x.0 in D) & all1 z : (z in D => ((z.1 in X => z.1 in D)&(z.0 in X => z.0 in D) ))) => y in D;\n";
            s += "pred child(var2 X, var1 x, var1 y) = all2 D where D sub X : ((x.0 in X => x.0 in D) & all1 z : (z in D => ((z.1 in X => z.1 in D)))) => y in D;\n";

        } else if (use_closure == -1) {
            s += "pred followingsibling(var2 X, var1 x, var1 y) = all2 F where F sub X : (x.1 in F & all1 z : (z in F => z.1 in F)) => y in F;\n";
            s += "pred descendant(var2 X, var1 x, var1 y) = all2 D where D sub X : (x.0 in D & all1 z : (z in D => (z.1 in D & z.0 in D))) => y in D;\n";
            s += "pred child(var2 X, var1 x, var1 y) = all2 C where C sub X : (x.0 in C & all1 z : (z in C => z.1 in C)) => y in C;\n";

        } else if (use_closure == 0) {
            s += "pred followingsibling(var2 X, var1 x, var1 y) = ex2 F where F sub X : ((x.1 in F & all1 z : (z in F => z.1 in F)) => y in F);\n";
            s += "pred descendant(var2 X, var1 x, var1 y) = ex2 D where D sub X : ((x.0 in D & all1 z : (z in D => (z.1 in D & z.0 in D))) => y in D);\n";
            s += "pred child(var2 X, var1 x, var1 y) = ex2 C where C sub X : ((x.0 in C & all1 z : (z in C => z.1 in C)) => y in C);\n";

        } else if (use_closure == 1) {
            // closure property for followingsibling and descendant, projection for child
            s += "pred fs(var2 F, var1 x) = x.1 in F & all1 y : (y in F => y.1 in F);";
            s += "pred followingsiblings(var2 F, var1 x) = fs(F,x) & all2 S : fs(S,x) => F sub S;";
            s += "pred followingsibling(var2 X, var1 x, var1 y) = ex2 F where F sub X & followingsiblings(F,x) : y in F;";
            s += "pred desc(var2 D, var1 x) = x.0 in D & all1 y : (y in D => (y.0 in D & y.1 in D));";
            s += "pred descendants(var2 D, var1 x) = desc(D,x) & all2 S : desc(S,x) => D sub S;";
            s += "pred descendant(var2 X, var1 x, var1 y) = ex2 D where D sub X & descendants(D,x) : y in D;";
            s += "pred children(var2 X, var2 C, var1 x) = all1 z : (z in C) => (z in X & (z=x.0 | followingsibling(X,x.0,z)));\n";
            s += "pred child(var2 X, var1 x, var1 y) = ex2 C : children(X,C,x) & y in C;\n";

        } else if (use_closure == 2) {
            // no closure property for followingsibling (definition),
            // closure property for descendant
            s += "pred followingsibling(var2 Z, var1 x, var1 y) = all2 X : ((  x.1 in X & all1 z : (z in X => z.1 in X)) => y in X);\n";
            s += "pred descendant(var2 Z, var1 x, var1 y) = all2 X : ((  x.0 in X & all1 z : (z in X => (z.1 in X & z.0 in X))) => y in X);\n";
            s += "pred children(var2 X, var2 C, var1 x) = all1 z : (z in C) => (z in X & (z=x.0 | followingsibling(X,x.0,z)));\n";
            s += "pred child(var2 X, var1 x, var1 y) = ex2 C : children(X,C,x) & y in C;\n";

        } else {
            // definitions based on sets of following siblings and children
            s += "pred followingsiblings(var2 X, var2 S, var1 x) = all1 z : (z in S) <=> (z in X & (z=x.1 | ex1 zp : z=zp.1 & zp in S & zp in X));\n";
            s += "pred followingsibling(var2 X, var1 x, var1 y) = ex2 S : followingsiblings(X,S,x) & y in S;\n";
            s += "pred descendant(var2 X, var1 x, var1 y) = y in X & x in X & y>=x.0;\n";
            s += "pred children(var2 X, var2 C, var1 x) = all1 z : (z in C) => (z in X & (z=x.0 | followingsibling(X,x.0,z)));\n";
            s += "pred child(var2 X, var1 x, var1 y) = ex2 C : children(X,C,x) & y in C;\n";
        }

        // From here on each axis takes X as its first argument and passes it unchanged to the base
        // predicates, so every relation stays restricted to the same node set.
        s += "pred self(var2 X, var1 x, var1 y) = x=y;\n";
        s += "pred ancestor(var2 X, var1 x, var1 y) = descendant(X,y,x);\n";
        s += "pred following(var2 X, var1 x, var1 y) = ex1 z: z in X & (x=z | ancestor(X,x,z)) & ex1 w: followingsibling(X,z,w) & (w=y | descendant(X,w,y));\n";
        s += "pred parent(var2 X, var1 x, var1 y) = child(X,y,x);\n";
        s += "pred precedingsibling(var2 X, var1 x, var1 y) = followingsibling(X, y,x);\n";

        // some other useful axes
        s += "pred descendantorself(var2 X, var1 x, var1 y) = self(X,x,y) | descendant(X,x,y);\n";
        s += "pred ancestororself(var2 X, var1 x, var1 y) = self(X,x,y) | ancestor(X,x,y);\n";
        s += "pred preceding(var2 X, var1 x, var1 y) =  following(X,y,x);\n";

        // root
        s += "pred root1(var2 X, var1 x) =  x in X & ~(ex1 z where z in X : x=z.1 | x=z.0);\n";

        return s;
    }
};
