// Stand-in for Minecraft's EntityModelLayer (intermediary class_5601): the id and layer name of a model definition.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
    @Override
    public String toString() {
        return id + "#" + name;
    }
}
