package fr.dalrirex.wam.ia.destabilizers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.dalrirex.wam.ia.enums.XPATHStepEnum;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class DestabilizerMatrixTest
{
    @Test
    void getMergesTheTemplatesOfTwoOperations()
    {
        // delete and insert on a preceding-sibling::* test: {self, preceding-sibling} and {preceding-sibling}
        HashSet<Integer> ops = new HashSet<>(Set.of(0, 1));
        assertEquals(Set.of("self::*%s", "preceding-sibling::*%s"),
                DestabilizerMatrix.Get(0, ops, XPATHStepEnum.PRECEDING_SIBLING_STAR));
        // type 3 reads the table of type 2
        assertEquals(DestabilizerMatrix.Get(2, ops, XPATHStepEnum.CHILD_NODENAME),
                DestabilizerMatrix.Get(3, ops, XPATHStepEnum.CHILD_NODENAME));
    }

    @Test
    void createViewContentAndValueUpdatesReachDescendantOrSelfNames()
    {
        for (int op : new int[] {2, 3})
            assertEquals(Set.of("descendant-or-self::*%s"), DestabilizerMatrix.Get(0,
                    new HashSet<>(Set.of(op)), XPATHStepEnum.DESCENDANT_OR_SELF_NODENAME));
    }
}
