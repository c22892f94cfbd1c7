package fr.dalrirex.wam.treetypes.binary.btt;

/**
 * Whether a right-hand side admits the empty binary tree.
 */
public class BTTNullable {
    public static boolean is_nullable(BTT_RHS rhs) {
	if (rhs == null) return false;
	switch (rhs.getnodeType()) {
	case BTT_RHS.EPSILON: return true;
	case BTT_RHS.BRANCH: return is_nullable(rhs.get_T1()) || is_nullable(rhs.get_T2());
	default: return false;
	}
    }
}
