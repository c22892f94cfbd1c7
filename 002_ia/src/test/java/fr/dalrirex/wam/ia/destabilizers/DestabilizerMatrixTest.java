/*
 * Checks DestabilizerMatrix.Get, which maps a destabilizer type, a set of update operation codes
 * and an XPath step kind to a set of step templates with a "%s" placeholder. The tests pass
 * mutable HashSets of operation codes and compare the answers as whole sets.
 */
package fr.dalrirex.wam.ia.destabilizers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.dalrirex.wam.ia.enums.DestabilizerTypeEnum;
import fr.dalrirex.wam.ia.enums.UpdateOperationEnum;
import fr.dalrirex.wam.ia.enums.XPATHStepEnum;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class DestabilizerMatrixTest
{
    @Test
    void getMergesTheTemplatesOfTwoOperations()
    {
        // insert before and after on a preceding-sibling::* test: {self, preceding-sibling} and {preceding-sibling}
        HashSet<Integer> ops = new HashSet<>(Set.of(UpdateOperationEnum.INSERT_BEFORE, UpdateOperationEnum.INSERT_AFTER));
        // Set.of equality needs the answer to be a Set holding each template once, in any order,
        // so the shared preceding-sibling template appears only once.
        assertEquals(Set.of("self::*%s", "preceding-sibling::*%s"), DestabilizerMatrix.Get(
                DestabilizerTypeEnum.POSITIVE_BOOLEAN_DESTABILIZER, ops, XPATHStepEnum.PRECEDING_SIBLING_STAR));
        // the value destabilizer reads the table of the node destabilizer
        assertEquals(DestabilizerMatrix.Get(DestabilizerTypeEnum.NODE_DESTABILIZER, ops, XPATHStepEnum.CHILD_NODENAME),
                DestabilizerMatrix.Get(DestabilizerTypeEnum.VALUE_DESTABILIZER, ops, XPATHStepEnum.CHILD_NODENAME));
    }

    @Test
    void positiveBooleanInsertIntoAndFirstReachDescendantOrSelfNames()
    {
        // Each operation is passed alone, so each on its own must give exactly this one template.
        for (int op : new int[] {UpdateOperationEnum.INSERT_INTO, UpdateOperationEnum.INSERT_FIRST})
            assertEquals(Set.of("descendant-or-self::*%s"), DestabilizerMatrix.Get(DestabilizerTypeEnum.POSITIVE_BOOLEAN_DESTABILIZER,
                    new HashSet<>(Set.of(op)), XPATHStepEnum.DESCENDANT_OR_SELF_NODENAME));
    }
}
