/*
 * Checks that EffectParser turns the text of the shipped effects asset into EffectModel objects,
 * with unset fields such as echo left null. It also checks that empty or incomplete data gives an
 * empty list.
 */
package utils;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import models.EffectModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EffectParserTest {

    @Test
    public void readsEveryEffectOfTheShippedFile() throws Exception {
        ArrayList<EffectModel> effects = new EffectParser().parse(
                new String(Files.readAllBytes(Paths.get("src/main/assets/effects.dat")), "UTF-8"));
        assertEquals(12, effects.size());
        EffectModel giant = effects.get(1);
        assertEquals(-7, giant.getPitch(), 0);
        assertArrayEquals(new float[]{2500, 0}, giant.getFilter(), 0);
        assertNull(giant.getEcho());
        assertTrue(effects.get(10).isReverse());
        assertEquals(1.6f, effects.get(7).getRate(), 0);
    }

    @Test
    public void emptyOrBadDataGivesNoEffects() {
        assertTrue(new EffectParser().parse("").isEmpty());
        // A single entry with only a pitch yields no effects at all.
        assertTrue(new EffectParser().parse("[{\"pitch\": 3}]").isEmpty());
    }
}
