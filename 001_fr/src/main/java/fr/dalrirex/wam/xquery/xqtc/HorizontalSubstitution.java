package fr.dalrirex.wam.xquery.xqtc;

import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;

public class HorizontalSubstitution {

	/**
	 * Returns rhs[s/eps] on the next-sibling (X2) positions of its NODE alternatives, as a new rhs:
	 * rhs itself is shared by the BTT and is never changed. Without the BTT at hand the substitution
	 * is shallow: an s reached only through the type bound to X2 stays.
	 */
	public static BTT_RHS horizontal_substitution(BTT_RHS rhs, NonTerminal s, NonTerminal eps) {
		switch (rhs.getnodeType()) {
		case BTT_RHS.NODE:
			if (!rhs.get_X2().equals(s)) return rhs;
			return new BTT_RHS(rhs.get_l(), rhs.get_X1(), eps);
		case BTT_RHS.BRANCH:
			return new BTT_RHS(horizontal_substitution(rhs.get_T1(), s, eps), horizontal_substitution(rhs.get_T2(), s, eps));
		default:
			return rhs;
		}
	}
}
