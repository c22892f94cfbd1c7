package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The attribute part of each element's content model, kept aside by ElementExpressionFilter for
 * Grammar2CFT (MSV's ElementExp has no field for it; ElementExp equality is identity).
 */
class ElementAttributes {
    private static final Map<ElementExp, Expression> table = new WeakHashMap<ElementExp, Expression>();

    static Expression get(ElementExp e) {
	return table.get(e);
    }

    static void set(ElementExp e, Expression attrs) {
	table.put(e, attrs);
    }
}
