/*
 * Checks Anchor's origin arithmetic and the cycle order of next.
 */
package dev.belnerel.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnchorTest {

    @Test
    void originsFollowTheAnchorsEdgesAndMargins() {
        assertEquals(4, Anchor.TOP_LEFT.originX(427, 104, 4));
        assertEquals(6, Anchor.TOP_LEFT.originY(240, 31, 6));
        // Centre: (427 - 104) / 2 = 323 / 2 = 161 in integer division; right: 427 - 104 - 4 = 319;
        // bottom: 240 - 31 - 6 = 203.
        assertEquals(161, Anchor.TOP_CENTER.originX(427, 104, 4), "centre ignores the margin");
        assertEquals(319, Anchor.BOTTOM_RIGHT.originX(427, 104, 4));
        assertEquals(203, Anchor.BOTTOM_CENTER.originY(240, 31, 6));
    }

    @Test
    void nextCyclesInOrderAndWraps() {
        assertEquals(Anchor.TOP_CENTER, Anchor.TOP_LEFT.next());
        assertEquals(Anchor.BOTTOM_LEFT, Anchor.TOP_RIGHT.next());
        assertEquals(Anchor.TOP_LEFT, Anchor.BOTTOM_RIGHT.next());
    }
}
