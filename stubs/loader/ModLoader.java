// Stand-in for the game's mod loader: its start reads fabric.mod.json, boots Mixin and MixinExtras
// with the configs that it names, and mixes each net.minecraft class as it loads.
package loader;

import static net.minecraft.world.InteractionHand.*;

import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.*;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.BundleContents;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class ModLoader extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {
	private static IMixinTransformer transformer;
	private final Map<IPropertyKey, Object> properties = new HashMap<>();

	record Key(String name) implements IPropertyKey {
	}

	// Runs before any game class loads: a class loaded earlier is not mixed.
	public static void start() throws Exception {
		MixinBootstrap.init();
		try (var reader = new InputStreamReader(ModLoader.class.getResourceAsStream("/fabric.mod.json"))) {
			// Each entry is read as a string, so an entry written as an object naming its config
			// and environment makes getAsString throw here, while Fabric Loader accepts both forms
			// in fabric.mod.json.
			for (var config : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.getAsString());
			}
		}
		var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		MixinExtrasBootstrap.init();
		ByteBuddyAgent.install().addTransformer((ModLoader) MixinService.getService());
	}

	// Example stands apart: loading it loads game classes, which must wait for the start.
	public static void main(String[] args) throws Exception {
		start();
		Example.run(args);
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		// Only classes under net/minecraft/ reach Mixin and null leaves the rest unchanged,
		// whereas Fabric Loader runs Mixin on the game and mod classes its own class loader
		// defines.
		if (name == null || !name.startsWith("net/minecraft/")) return null;
		var className = name.replace('/', '.');
		return transformer.transformClassBytes(className, className, bytes);
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
		super.offer(internal);
	}

	public String getName() {
		return "ModLoader";
	}

	public boolean isValid() {
		return true;
	}

	public IClassProvider getClassProvider() {
		return this;
	}

	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	public IClassTracker getClassTracker() {
		return null;
	}

	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	public InputStream getResourceAsStream(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public URL[] getClassPath() {
		return new URL[0];
	}

	public Class<?> findClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}

	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, getClass().getClassLoader());
	}

	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	public ClassNode getClassNode(String name) throws IOException {
		return getClassNode(name, true, 0);
	}

	public ClassNode getClassNode(String name, boolean runTransformers) throws IOException {
		return getClassNode(name, runTransformers, 0);
	}

	/**
	 * The runTransformers flag is ignored and the raw class file is always read, though Mixin's
	 * bytecode provider lets a caller ask for bytes after other transformers have run.
	 */
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
		var node = new ClassNode();
		try (var in = getResourceAsStream(name.replace('.', '/') + ".class")) {
			new ClassReader(in).accept(node, readerFlags);
		}
		return node;
	}

	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	public <T> T getProperty(IPropertyKey key) {
		return getProperty(key, null);
	}

	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) properties.getOrDefault(key, defaultValue);
	}

	public void setProperty(IPropertyKey key, Object value) {
		properties.put(key, value);
	}

	public String getPropertyString(IPropertyKey key, String defaultValue) {
		return Objects.toString(properties.get(key), defaultValue);
	}

	public static class Example {
		public static final ProjectileWeaponItem BOW = new ProjectileWeaponItem(stack -> stack.item.equals("arrow"));

		// Args are where the bundle is (inventory, offhand or mainhand), then its slots as item:count.
		static void run(String[] args) {
			var bundle = bundle(Arrays.copyOfRange(args, 1, args.length));
			var player = player(args[0], bundle);
			ItemStack shot;
			do {
				shot = BOW.releaseUsing(player);
				var kept = player.inventory.contains(bundle) || player.getItemInHand(OFF_HAND) == bundle || player.getItemInHand(MAIN_HAND) == bundle;
				System.out.println((shot.isEmpty() ? "nothing drawn" : "shot " + shot) + ", bundle " + slots(bundle) + (kept ? " still in " + args[0] : " gone"));
			} while (!shot.isEmpty());
		}

		public static ItemStack bundle(String... slots) {
			var items = new ArrayList<ItemStackTemplate>();
			for (var slot : slots) {
				var parts = slot.split(":");
				items.add(new ItemStackTemplate(parts[0], Integer.parseInt(parts[1])));
			}
			var bundle = new ItemStack("bundle", 1);
			bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(items));
			return bundle;
		}

		// With the bundle in the main hand the bow is in the off hand, otherwise in the main hand.
		public static Player player(String place, ItemStack bundle) {
			var player = new Player();
			player.setItemInHand(place.equals("mainhand") ? OFF_HAND : MAIN_HAND, new ItemStack("bow", 1));
			if (place.equals("inventory")) player.inventory.add(bundle);
			else player.setItemInHand(place.equals("mainhand") ? MAIN_HAND : OFF_HAND, bundle);
			return player;
		}

		public static String slots(ItemStack bundle) {
			return bundle.get(DataComponents.BUNDLE_CONTENTS).items().toString();
		}
	}
}
