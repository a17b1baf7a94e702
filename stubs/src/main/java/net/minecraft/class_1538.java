// Stand-in for Minecraft's LightningEntity (intermediary class_1538): a bolt that strikes what stands near it (heard as thunder on the client), then fades.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;
    private int ambientTick = 2;
    private boolean struck;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) { super(type, world); }

    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    @Override
    public void method_5773() {
        super.method_5773();
        // Strikes once and sets no fire, whereas Minecraft's bolt can ignite blocks around it.
        if (!struck && !cosmetic && method_73183() instanceof class_3218 world) {
            struck = true;
            for (class_1297 e : world.method_8333(this, method_5829().method_1009(3.0, 3.0, 3.0).method_1012(0, 3.0, 0), e -> e.method_5805()))
                e.method_5800(world, this);
        }
        if (ambientTick == 2 && method_73183().method_8608()) {
            class_5819 r = method_73183().method_8409();
            method_73183().method_8486(method_23317(), method_23318(), method_23321(), class_3417.field_14865, class_3419.field_15252, 10000.0F, 0.8F + r.method_43057() * 0.2F, false);
            method_73183().method_8486(method_23317(), method_23318(), method_23321(), class_3417.field_14956, class_3419.field_15252, 2.0F, 0.5F + r.method_43057() * 0.2F, false);
        }
        if (--ambientTick < 0) method_31472();
    }

    @Override
    protected void method_5749(class_11368 view) { }

    @Override
    protected void method_5652(class_11372 view) { }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
}
