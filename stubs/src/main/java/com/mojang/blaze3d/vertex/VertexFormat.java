// Stand-in for blaze3d's VertexFormat: a named list of vertex elements, with its draw modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = elements;
    }

    @Override
    public String toString() {
        return name + elements;
    }

    // Stand-in for VertexFormat.DrawMode (intermediary class_5596): how vertices form primitives.
    public enum class_5596 {
        field_27377, field_27381, field_27382
    }
}
