/*
 * Drives the belnerel command through the test server's command manager and checks both its
 * replies and what the next stats broadcast carries on the client side. A class_2168 made with 2
 * may run the command, and one made with 1 is refused. Both tests share the server, the client and
 * NetworkStats, which are started once before them.
 */
package dev.belnerel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnerel.TestGame;
import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2168;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandTest {
    private static final NetworkStats stats = NetworkStats.getInstance();
    /**
     * Maps command field names to the Metric each one shows; tps has no entry here, so sent
     * handles it apart.
     */
    private static final Map<String, Metric> FIELDS = Map.of("mspt", Metric.MSPT, "ping", Metric.SERVER_PING,
            "chunks", Metric.CHUNKS, "entities", Metric.ENTITIES, "players", Metric.PLAYERS);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        TestGame.join(30);
    }

    private static List<String> run(class_2168 source, String line) {
        // Only the messages this line adds are returned, found from the list's size before the
        // run.
        int before = source.messages.size();
        TestGame.server.getCommandManager().execute(source, line);
        return source.messages.subList(before, source.messages.size());
    }

    private static void broadcast() throws Exception {
        // One broadcast for the tests below: a 520 ms wait, a server tick, then TestGame.play(6,
        // false) before the client-side stats are read.
        Thread.sleep(520);
        TestGame.server.tick(() -> {});
        TestGame.play(6, false);
    }

    /** Whether the last broadcast carried the field. */
    private static boolean sent(String field) {
        // FIELDS.get("tps") would be null, so tps counts as sent when its series' last value is
        // not NaN.
        return field.equals("tps") ? !Double.isNaN(stats.series(Metric.TPS).last()) : stats.isAvailable(FIELDS.get(field));
    }

    @Test
    void operatorFormsChangeTheMaskTheNextBroadcastSends() throws Exception {
        class_2168 op = new class_2168(2);
        assertEquals(List.of("BelneRel: all fields disabled"), run(op, "belnerel all false"));
        assertEquals(List.of("BelneRel fields: tps=off mspt=off ping=off chunks=off entities=off players=off"),
                run(op, "belnerel status"));
        List<String> fields = List.of("tps", "mspt", "ping", "chunks", "entities", "players");
        broadcast();
        for (String field : fields) assertFalse(sent(field), field + " left out");
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i);
            assertEquals(List.of("BelneRel: " + field + " enabled"), run(op, "belnerel " + field + " true"));
            broadcast();
            assertTrue(sent(field), field + " sent");
            // Field i + 1 must stay off until its own turn; the last field has no follower to
            // check.
            if (i + 1 < fields.size()) assertFalse(sent(fields.get(i + 1)), "only the fields turned on");
        }
        assertEquals(List.of("BelneRel: mspt disabled"), run(op, "belnerel mspt false"));
        broadcast();
        assertFalse(sent("mspt"));
        assertTrue(sent("players"));
        // Restores every field because the other test expects status to show tps=on.
        run(op, "belnerel all true");
    }

    @Test
    void nonOperatorsAreRefusedAndABadBoolIsRejected() {
        assertEquals(List.of("error: Unknown or incomplete command"), run(new class_2168(1), "belnerel status"));
        class_2168 op = new class_2168(2);
        assertEquals(List.of("error: Invalid bool, expected true or false but found 'maybe'"),
                run(op, "belnerel tps maybe"));
        assertEquals(List.of("error: Unknown or incomplete command"), run(op, "belnerel tps"));
        assertTrue(run(op, "belnerel status").get(0).contains("tps=on"), "nothing changed");
    }
}
