// Stand-in for Minecraft's VertexFormats (intermediary class_290): the vertex formats the render layers use.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_290 {
    public static final VertexFormat field_1576 = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat field_1580 = new VertexFormat("entity",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat field_1584 = new VertexFormat("particle",
            List.of("Position", "UV0", "Color", "UV2"));
    public static final VertexFormat field_29337 = new VertexFormat("lines", List.of("Position", "Color", "Normal"));
}
