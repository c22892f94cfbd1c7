package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.ReferenceExp;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The references a visitor is inside of (by identity), so recursive grammars are walked once.
 */
class AlreadyVisitedHolder {
    private final Set<ReferenceExp> visited = Collections.newSetFromMap(new IdentityHashMap<ReferenceExp, Boolean>());

    boolean isAlreadyVisited(ReferenceExp e) {
	return visited.contains(e);
    }

    void setAlreadyVisited(ReferenceExp e, boolean v) {
	if (v) visited.add(e);
	else visited.remove(e);
    }
}
