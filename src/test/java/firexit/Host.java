package firexit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, through its MIDlet class loader as the README's
 * start command does, and runs test bodies in that loader, where they see the game's own statics.
 * The host's classes seen from there are copies of their own, so the keys and what the game asks of
 * the host are handed over through JDK types.
 */
public final class Host
{
    /** The URLs that the MIDlet handed to the host through platformRequest. */
    public static final List<String> requests = new ArrayList<String>();

    /**
     * The MIDlet's class loader. start sets it, and run uses it to load Play and the bodies.
     */
    private static ClassLoader loader;

    public static void start(String... extraArgs) throws Exception
    {
        List<String> args = new ArrayList<String>(Arrays.asList(extraArgs));
        // Caller flags go first, and the MIDlet class name stays the last argument.
        args.addAll(Arrays.asList("--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
                "--appclasspath", "target/classes", "--appclasspath", "target/test-classes", "Main.FirExit_MIDlet"));
        Headless.main(args.toArray(new String[0]));
        // Wait until the MIDlet is current before taking its class loader.
        Play.waitFor(new Play.Cond()
        {
            public boolean ok()
            {
                return gameRunning();
            }
        }, "the MIDlet starts");
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Wrap the emulator so every platformRequest URL is recorded before being passed on. All
        // other calls go through unchanged.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] params) throws Throwable
                    {
                        if (method.getName().equals("platformRequest"))
                            requests.add((String) params[0]);
                        return method.invoke(emulator, params);
                    }
                }));
    }

    /** Starts the MIDlet and runs body in it. */
    public static void play(Class<? extends Runnable> body) throws Exception
    {
        start();
        run(body);
    }

    /** Waits until the MIDlet has ended and the host shows its launcher. */
    public static void awaitEnd()
    {
        Play.waitFor(new Play.Cond()
        {
            public boolean ok()
            {
                return !gameRunning();
            }
        }, "the MIDlet ends");
    }

    public static boolean gameRunning()
    {
        // Compared by name, because the class seen from here and the one the MIDlet loader loaded
        // are different Class objects.
        return MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Main.FirExit_MIDlet");
    }

    /** Runs body in the MIDlet's class loader, with the host's key handling handed to its Play. */
    public static void run(Class<? extends Runnable> body) throws Exception
    {
        // Play as loaded by the MIDlet loader has static fields of its own, separate from this
        // loader's Play. The body is then loaded by name in that loader, so it needs a public
        // no-argument constructor.
        Class<?> play = loader.loadClass(Play.class.getName());
        // Only IntConsumer, a JDK type, crosses the loaders. display() is looked up on each key,
        // so it follows the MIDlet that is current.
        play.getField("press").set(null, (IntConsumer) code -> display().keyPressed(code));
        play.getField("release").set(null, (IntConsumer) code -> display().keyReleased(code));
        ((Runnable) loader.loadClass(body.getName()).getDeclaredConstructor().newInstance()).run();
    }

    private static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }
}
