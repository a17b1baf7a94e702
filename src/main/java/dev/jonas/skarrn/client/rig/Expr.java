/*
 * Compiles infix rule strings into closures over a double[] environment and evaluates them on
 * demand. compile tokenizes the whole string in the Parser constructor, parses it by recursive
 * descent from expr down to atom, and then requires the end token. Identifiers become slot reads
 * through the caller's slots function, and calls go through call, which checks arity and wraps the
 * helper math functions. Literals, negated literals, pi and tau become Const nodes, so key can
 * fold all-constant tracks at compile time.
 */
package dev.jonas.skarrn.client.rig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * JSON animation rules: an infix expression language over named variable slots, compiled once
 * at load into closures ({@code env[] → double}). Functions: degrees-based trig (sin cos asin
 * atan2), smooth keyframe tracks {@code key(t, t0, v0, t1, v1, …)} (C1 hermite, monotone
 * tangents), phase primitives wave frac floor abs sign sqrt pow lerp clamp min max smooth,
 * stateless hashing hash noise, gait phase helpers gait_swing gait_lift, and envelope
 * pulse(phase, center, width) (one bell on a cyclic phase).
 */
public final class Expr {

    private Expr() {}

    /** Compiles a rule; {@code slots} maps an identifier to its env index (allocating new ones). */
    public static Node compile(String src, ToIntFunction<String> slots) {
        var p = new Parser(src, slots);
        var n = p.expr();
        // Rejects trailing input: for "a b" the parse stops after a, sees id b instead of end, and
        // throws.
        p.expect("end");
        return n;
    }

    /**
     * Stays non-negative for negative inputs too: frac(-0.25) = -0.25 - (-1) = 0.75.
     */
    static double frac(double x) { return x - Math.floor(x); }
    /** A stable pseudo-random value in 0..1 for the floor of the input (lattice hash). */
    static double hash(double x) {
        // Flooring first makes every x in the same unit cell hash alike, e.g. 2.1 and 2.9 both
        // hash n = 2.
        int n = (int) Math.floor(x);
        n = n ^ 0x3d ^ (n >>> 16); n *= 9; n ^= n >>> 4; n *= 0x27d4eb2d; n ^= n >>> 15;
        // Masking reads the int as unsigned 32-bit, and dividing by 2^32 maps it into [0, 1).
        return (n & 0xFFFFFFFFL) / 4294967296.0;
    }
    /** Smoothstep over the input clamped to 0..1. */
    static double smooth(double x) { x = Math.min(1, Math.max(0, x)); return x * x * (3 - 2 * x); }

    /** Smooth value noise in -1..1: one random value per unit, hermite-blended. */
    static double noise(double x) {
        // i is the lattice point and f the offset in the cell; at x = 3.5, smooth(0.5) = 0.5 gives
        // the average of the two lattice values.
        double i = Math.floor(x), f = x - i;
        double a = hash(i) * 2 - 1, b = hash(i + 1) * 2 - 1;
        return a + (b - a) * smooth(f);
    }

    /** Swing wave: 1 → -1 over the stance (the ground sweep), a cosine arc over the flight. */
    static double gaitSwing(double p, double duty) {
        // With duty 0.6 and p = 0.3 the stance line gives 1 - 2*0.3/0.6 = 0; at p = duty the
        // flight starts at -cos(0) = -1 and returns to 1 at the cycle end, so the wave is
        // continuous.
        p = frac(p);
        if (p < duty) return 1 - 2 * p / duty;
        double s = (p - duty) / (1 - duty);
        return -Math.cos(s * Math.PI);
    }

    /** Lift arc: zero on the stance, sin bump 0→1→0 over the flight. */
    static double gaitLift(double p, double duty) {
        p = frac(p);
        if (p < duty) return 0;
        // Example: duty 0.6, p = 0.8 gives s = 0.5 and the peak sin(π/2) = 1 mid-flight.
        double s = (p - duty) / (1 - duty);
        return Math.sin(s * Math.PI);
    }

    /** Cosine bell on a cyclic phase: peak 1 at center, zero beyond width — an envelope knob. */
    static double pulse(double p, double center, double width) {
        // frac(p - center + 0.5) - 0.5 lies in [-0.5, 0.5), so d is the shortest cyclic distance:
        // p = 0.95, center = 0.05 gives frac(1.4) - 0.5 = -0.1, d = 0.1.
        double d = Math.abs(frac(p - center + 0.5) - 0.5);
        if (d >= width) return 0;
        // At d = width the cosine reaches 0, matching the zero branch; width 0.2, d = 0.1 gives
        // 0.5.
        return 0.5 + 0.5 * Math.cos(d / width * Math.PI);
    }

    /**
     * Sorted keyframe track at {@code t}: C1 hermite with monotone tangents
     * (zero slope whenever the neighbouring secants disagree in sign), clamped outside the
     * range. All-constant tracks are folded to a single closure at compile time.
     */
    static double key(double t, double[] ts, double[] vs) {
        // Expects ts sorted ascending with at least one entry; call guarantees one or more pairs.
        int n = ts.length;
        if (t <= ts[0]) return vs[0];
        if (t >= ts[n - 1]) return vs[n - 1];
        int i = 0;
        while (t >= ts[i + 1]) i++;
        double h = ts[i + 1] - ts[i];
        double s = (t - ts[i]) / h;
        double s2 = s * s, s3 = s2 * s;
        // Hermite basis with per-time tangents scaled by h: ts {0,1}, vs {0,10}, t = 0.5 and flat
        // end tangents give 0.5*10 = 5.
        return (2 * s3 - 3 * s2 + 1) * vs[i] + (s3 - 2 * s2 + s) * h * tangent(ts, vs, i)
                + (-2 * s3 + 3 * s2) * vs[i + 1] + (s3 - s2) * h * tangent(ts, vs, i + 1);
    }

    private static double slope(double[] ts, double[] vs, int k) {
        double dt = ts[k + 1] - ts[k];
        // A zero-duration segment counts as slope 0 instead of dividing by zero.
        return dt > 0 ? (vs[k + 1] - vs[k]) / dt : 0;
    }

    private static double tangent(double[] ts, double[] vs, int k) {
        // First and last keys get flat tangents, so the track eases into and out of its end
        // values.
        if (k == 0 || k == ts.length - 1) return 0;
        double a = slope(ts, vs, k - 1), b = slope(ts, vs, k);
        // Opposite signs or a flat neighbour mark an extremum; a zero tangent keeps the curve from
        // overshooting it.
        if (a * b <= 0) return 0;
        // The secant average is clamped to three times the smaller secant: a = 1, b = 10 gives m =
        // 5.5, clamped to 3.
        double m = (a + b) / 2, lim = 3 * Math.min(Math.abs(a), Math.abs(b));
        return Math.max(-lim, Math.min(lim, m));
    }

    /**
     * Each case checks arity, captures the argument nodes, and returns a closure; trig works in
     * degrees, wave in whole cycles.
     */
    private static Node call(String name, java.util.List<Node> a, String src) {
        int n = a.size();
        return switch (name) {
            case "sin" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.sin(Math.toRadians(x.eval(e))); }
            case "cos" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.cos(Math.toRadians(x.eval(e))); }
            // Clamping the input keeps values slightly past ±1 at ±90 instead of NaN.
            case "asin" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, x.eval(e))))); }
            case "atan2" -> { check(name, n, 2, src); var y = a.get(0); var x = a.get(1); yield e -> Math.toDegrees(Math.atan2(y.eval(e), x.eval(e))); }
            // Period 1: wave(0.25) = 1.
            case "wave" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.sin(x.eval(e) * 2 * Math.PI); }
            case "abs" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.abs(x.eval(e)); }
            case "sign" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.signum(x.eval(e)); }
            case "floor" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.floor(x.eval(e)); }
            case "frac" -> { check(name, n, 1, src); var x = a.get(0); yield e -> frac(x.eval(e)); }
            // Negative inputs read as 0 rather than NaN.
            case "sqrt" -> { check(name, n, 1, src); var x = a.get(0); yield e -> Math.sqrt(Math.max(0, x.eval(e))); }
            case "pow" -> { check(name, n, 2, src); var x = a.get(0); var y = a.get(1); yield e -> Math.pow(x.eval(e), y.eval(e)); }
            case "min" -> { check(name, n, 2, src); var x = a.get(0); var y = a.get(1); yield e -> Math.min(x.eval(e), y.eval(e)); }
            case "max" -> { check(name, n, 2, src); var x = a.get(0); var y = a.get(1); yield e -> Math.max(x.eval(e), y.eval(e)); }
            // lo is applied before hi, so when lo > hi the result is hi.
            case "clamp" -> { check(name, n, 3, src); var x = a.get(0); var lo = a.get(1); var hi = a.get(2); yield e -> Math.min(hi.eval(e), Math.max(lo.eval(e), x.eval(e))); }
            // t is not clamped, so t = 2 extrapolates past y.
            case "lerp" -> { check(name, n, 3, src); var x = a.get(0); var y = a.get(1); var t = a.get(2); yield e -> { var av = x.eval(e); return av + (y.eval(e) - av) * t.eval(e); }; }
            case "smooth" -> { check(name, n, 1, src); var x = a.get(0); yield e -> smooth(x.eval(e)); }
            case "hash" -> { check(name, n, 1, src); var x = a.get(0); yield e -> hash(x.eval(e)); }
            case "noise" -> { check(name, n, 1, src); var x = a.get(0); yield e -> noise(x.eval(e)); }
            case "gait_swing" -> { check(name, n, 2, src); var p = a.get(0); var d = a.get(1); yield e -> gaitSwing(p.eval(e), d.eval(e)); }
            case "gait_lift" -> { check(name, n, 2, src); var p = a.get(0); var d = a.get(1); yield e -> gaitLift(p.eval(e), d.eval(e)); }
            case "pulse" -> { check(name, n, 3, src); var p = a.get(0); var c = a.get(1); var w = a.get(2); yield e -> pulse(p.eval(e), c.eval(e), w.eval(e)); }
            case "key" -> {
                // Argument count must be 1 + 2k with k ≥ 1: key(t, 0, 0, 1, 10) has n = 5, k = 2.
                if (n < 3 || n % 2 == 0) throw new IllegalArgumentException("key takes t plus time/value pairs in '" + src + "'");
                var t = a.get(0);
                int k = (n - 1) / 2;
                var kt = new Node[k];
                var kv = new Node[k];
                for (int i = 0; i < k; i++) { kt[i] = a.get(1 + 2 * i); kv[i] = a.get(2 + 2 * i); }
                boolean fixed = true;
                // Only literal, negated-literal, pi or tau nodes are Const; any slot read or call
                // such as sin(0) makes the track dynamic.
                for (int i = 0; i < k; i++) fixed &= kt[i] instanceof Const && kv[i] instanceof Const;
                if (fixed) {
                    var ts = new double[k]; var vs = new double[k];
                    for (int i = 0; i < k; i++) { ts[i] = ((Const) kt[i]).v(); vs[i] = ((Const) kv[i]).v(); }
                    // The folded arrays are built once and shared by every evaluation.
                    yield e -> key(t.eval(e), ts, vs);
                }
                // Times and values are re-evaluated into fresh arrays on each call; key relies on
                // the times coming out sorted.
                yield e -> {
                    var ts = new double[k]; var vs = new double[k];
                    for (int i = 0; i < k; i++) { ts[i] = kt[i].eval(e); vs[i] = kv[i].eval(e); }
                    return key(t.eval(e), ts, vs);
                };
            }
            default -> throw new IllegalArgumentException("unknown function " + name + " in '" + src + "'");
        };
    }

    private static void check(String name, int got, int want, String src) {
        if (got != want) throw new IllegalArgumentException(name + " takes " + want + " args in '" + src + "'");
    }

    /** A compiled expression node. */
    @FunctionalInterface
    public interface Node { double eval(double[] env); }

    /** The compile-time constant node, exposed so {@link #call} can fold all-constant tracks. */
    record Const(double v) implements Node { @Override public double eval(double[] e) { return v; } }

    /** Recursive-descent parser: expr → term (+|-) • term → unary (*|/|%) • ^ • atom. */
    private static final class Parser {
        private final String src;
        private final ToIntFunction<String> slots;
        /**
         * Each token is {kind, text}: kind is "num", "id", the operator character or "end"; text
         * is null for punctuation.
         */
        private final List<String[]> toks = new ArrayList<>();
        private int i;

        Parser(String src, ToIntFunction<String> slots) {
            this.src = src;
            this.slots = slots;
            int k = 0;
            while (k < src.length()) {
                char c = src.charAt(k);
                if (Character.isWhitespace(c)) { k++; continue; }
                // Numbers are runs of digits and dots, with no sign or exponent; "1.2.3" becomes
                // one token that Double.parseDouble rejects in atom.
                if (Character.isDigit(c) || c == '.') {
                    int j = k;
                    while (j < src.length() && (Character.isDigit(src.charAt(j)) || src.charAt(j) == '.')) j++;
                    toks.add(new String[]{"num", src.substring(k, j)});
                    k = j;
                } else if (Character.isLetter(c) || c == '_') {
                    int j = k;
                    while (j < src.length() && (Character.isLetterOrDigit(src.charAt(j)) || src.charAt(j) == '_')) j++;
                    toks.add(new String[]{"id", src.substring(k, j)});
                    k = j;
                } else if ("+-*/%^(),".indexOf(c) >= 0) {
                    toks.add(new String[]{String.valueOf(c), null});
                    k++;
                } else {
                    throw new IllegalArgumentException("bad character '" + c + "' in '" + src + "'");
                }
            }
            // The end sentinel lets peek run to the last token without bounds checks.
            toks.add(new String[]{"end", null});
        }

        String peek() { return toks.get(i)[0]; }
        String[] take() { return toks.get(i++); }
        void expect(String kind) {
            if (!peek().equals(kind)) throw new IllegalArgumentException("expected " + kind + " in '" + src + "'");
            i++;
        }

        /**
         * Lowest precedence, left-associative: "a-b-c" builds (a-b)-c.
         */
        Node expr() {
            var n = term();
            while (peek().equals("+") || peek().equals("-")) {
                String op = take()[0];
                // Copying into fresh locals gives the lambda fixed operands while n is reassigned.
                var a = n; var b = term();
                n = op.equals("+") ? e -> a.eval(e) + b.eval(e) : e -> a.eval(e) - b.eval(e);
            }
            return n;
        }

        Node term() {
            var n = unary();
            while (peek().equals("*") || peek().equals("/") || peek().equals("%")) {
                String op = take()[0];
                var a = n; var b = unary();
                n = switch (op) {
                    case "*" -> e -> a.eval(e) * b.eval(e);
                    case "/" -> e -> { double d = b.eval(e); return d != 0 ? a.eval(e) / d : 0; }; // 0 on division by zero
                    // Floored mod follows the divisor's sign: -1 % 3 = -1 - 3*floor(-1/3) = 2.
                    default -> e -> { double d = b.eval(e); double v = a.eval(e); return d != 0 ? v - d * Math.floor(v / d) : 0; }; // floored mod, 0 on mod by zero
                };
            }
            return n;
        }

        Node unary() {
            // Negation binds looser than ^, so "-2^2" is -4; "-3" folds to Const(-3) so negative
            // key literals still fold.
            if (peek().equals("-")) { take(); var a = unary(); return a instanceof Const c ? Expr.constant(-c.v()) : e -> -a.eval(e); }
            return power();
        }

        Node power() {
            var n = atom();
            if (peek().equals("^")) {
                take();
                // Parsing the exponent through unary, which reaches power again, makes ^
                // right-associative: 2^3^2 = 2^9 = 512, and allows 2^-1.
                var a = n; var b = unary(); // right-assoc
                n = e -> Math.pow(a.eval(e), b.eval(e));
            }
            return n;
        }

        Node atom() {
            // The token is consumed first, so an unexpected end or ')' reaches the default case
            // and throws.
            var t = take();
            switch (t[0]) {
                case "num" -> { return Expr.constant(Double.parseDouble(t[1])); }
                case "(" -> { var n = expr(); expect(")"); return n; }
                case "id" -> {
                    String name = t[1];
                    // An identifier followed by "(" is a call; "f()" fails because the first
                    // argument's atom meets ")".
                    if (peek().equals("(")) {
                        take();
                        var args = new ArrayList<Node>();
                        args.add(expr());
                        while (peek().equals(",")) { take(); args.add(expr()); }
                        expect(")");
                        return Expr.call(name, args, src);
                    }
                    // pi and tau resolve before the slot lookup and never allocate a slot.
                    if (name.equals("pi")) return Expr.constant(Math.PI);
                    if (name.equals("tau")) return Expr.constant(Math.PI * 2);
                    // The slot is fixed at compile time, so env must cover every slot the slots
                    // function handed out.
                    int slot = slots.applyAsInt(name);
                    return e -> e[slot];
                }
                default -> throw new IllegalArgumentException("unexpected '" + t[0] + "' in '" + src + "'");
            }
        }
    }

    /**
     * Returning Const lets unary and call recognise constants with instanceof.
     */
    public static Node constant(double v) { return new Const(v); }
}
