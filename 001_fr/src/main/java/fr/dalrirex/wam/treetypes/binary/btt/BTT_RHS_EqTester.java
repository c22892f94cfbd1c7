package fr.dalrirex.wam.treetypes.binary.btt;

/**
 * Equality tester of right-hand sides held by the type-checking rules; right-hand sides compare by
 * identity, so it carries no state.
 */
public class BTT_RHS_EqTester {
    public BTT_RHS_EqTester() {
    }
}
