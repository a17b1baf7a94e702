// Stand-in for Minecraft's PassiveEntity (intermediary class_1296): baby/adult age.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    private int breedingAge;

    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) { super(type, world); }

    public abstract class_1296 method_5613(class_3218 world, class_1296 other);

    public int method_5618() { return breedingAge; }
    public void method_5614(int age) { breedingAge = age; }
    @Override
    public boolean method_6109() { return breedingAge < 0; }
    public void method_7217(boolean baby) { method_5614(baby ? -24000 : 0); }

    @Override
    public void method_6007() {
        super.method_6007();
        // Ages always; the game ages only living entities on the server.
        if (breedingAge < 0) breedingAge++;
        else if (breedingAge > 0) breedingAge--;
    }
}
