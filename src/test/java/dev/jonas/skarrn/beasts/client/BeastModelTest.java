/*
 * Checks that BeastModel reads a JSON rig into bones and boxes and can build a model from it. The
 * test writes the rig into the test class output and registers it together with a name that has no
 * file. It deletes the file, then reads back the glow flag, the skin size and the boxes. Finally
 * it builds the layer through Fabric's layer registry to check the pivots, the child names and the
 * bone chain.
 */
package dev.jonas.skarrn.beasts.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_630;

import org.junit.jupiter.api.Test;

class BeastModelTest {
    /**
     * Two bones, with head parented under body, each carrying one part. tex gives the skin size,
     * and each part gives its bone, origin, size and uv.
     */
    private static final String RIG = """
            {"glow": true, "tex": [32, 16],
             "bones": [{"name": "body", "parent": null, "pivot": [0, 12, 0]},
                       {"name": "head", "parent": "body", "pivot": [0, 2, -4]}],
             "parts": [{"bone": "body", "origin": [-2, 0, -3], "size": [4, 4, 6], "uv": [0, 0],
                        "offset": [0, 0, 0], "rot": [0, 0, 0], "grow": [0, 0, 0]},
                       {"bone": "head", "origin": [-1, -1, -2], "size": [2, 2, 2], "uv": [20, 0],
                        "offset": [0, 0, 0], "rot": [0, 0, 0], "grow": [0, 0, 0]}]}
            """;

    @Test
    void aRigFileIsReadIntoBonesAndParts() throws Exception {
        // The loader reads rigs from the class path: put one beside the test classes for this test.
        Path classes = Path.of(BeastModelTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The rig must sit under assets/bestiary/models/beast for the loader to find test_rig.
        Path file = classes.resolve("assets/bestiary/models/beast/test_rig.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, RIG);
        // register reads the rig while the file still exists. The finally block deletes the file
        // even if registration throws.
        try {
            BeastModel.register(new EntityRenderersEvent.RegisterLayerDefinitions(), "test_rig", "missing_rig");
        } finally {
            Files.delete(file);
        }
        // A rig with no file produces no layer.
        assertNull(BeastModel.layer("missing_rig"));
        assertTrue(BeastModel.glows("test_rig"));
        assertArrayEquals(new int[] {32, 16}, BeastModel.skin("test_rig"));
        // Each box is named with a tilde plus its index in the parts list, here ~0 and ~1. It
        // keeps the part's origin, size and uv from the rig.
        assertEquals(List.of(new BeastModel.Box("body", "~0", -2, 0, -3, 4, 4, 6, 0, 0),
                new BeastModel.Box("head", "~1", -1, -1, -2, 2, 2, 2, 20, 0)), BeastModel.boxes("test_rig"));

        // The expected 12 and -4 are the body pivot's second value and the head pivot's third
        // value from the rig.
        class_630 root = EntityModelLayerRegistry.PROVIDERS.get(BeastModel.layer("test_rig")).createModelData().method_32109();
        BeastModel<class_1297> model = new BeastModel<>(root, "test_rig", (m, e, age, pt) -> { });
        class_630 body = model.bone("body"), head = model.bone("head");
        assertEquals(12, body.field_3656);
        assertEquals(-4, head.field_3655);
        // Head must be a child of body, and each box must be a child of its own bone under its
        // tilde name.
        assertTrue(body.method_41919("head") && body.method_41919("~0") && head.method_41919("~1"));
        // chain returns the bones from the root down to the named one, here body and then head.
        assertEquals(List.of(body, head), model.chain("head"));
    }
}
