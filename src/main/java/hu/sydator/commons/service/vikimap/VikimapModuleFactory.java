package hu.sydator.commons.service.vikimap;

import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class VikimapModuleFactory {

	private static final String TAG = VikimapModuleFactory.class.getSimpleName();

	/**
	 * Builders are tried in registration order and the first whose canBuild accepts wins, so
	 * register more specific builders first.
	 */
	private ArrayList<ContainerBuilder> containerBuilders = new ArrayList<ContainerBuilder>();
	private ArrayList<MenuBuilder> menuBuilders = new ArrayList<MenuBuilder>();

	public interface ContainerBuilder {

		/**
		 * Called to determine if this {@link ContainerBuilder container builder} is able to build a
		 * {@link Module module} for a specific {@link Container container}.
		 *
		 * @param container - the container
		 * @return {@code true} if this builder is able to build the module for the container, .i.e are able to read the data
		 */
		public boolean canBuild(Container container);

		public Module build(Container menuItem);
	}

	public interface MenuBuilder {

		/**
		 * Called to determine if this {@link MenuBuilder container builder} is able to build a
		 * {@link Module module} for a specific {@link MenuItem menu item}.
		 *
		 * @param container - the container for module to be built
		 * @param menuItem - the menu item to be built
		 * @return {@code true} if this builder is able to build the module for the menu item, .i.e are able to read the data
		 */
		public boolean canBuild(Module container, MenuItem menuItem);

		public Module build(VikimapModuleFactory factory, Module container, MenuItem menuItem);
	}

	public VikimapModuleFactory registerBuilder(ContainerBuilder builder) {
		// Null builders and ones already present by equals are ignored, so registering again keeps
		// the original position.
		if (builder != null && !containerBuilders.contains(builder)) {
			containerBuilders.add(builder);
		}
		return this;
	}

	public VikimapModuleFactory registerBuilder(MenuBuilder builder) {
		if (builder != null && !menuBuilders.contains(builder)) {
			menuBuilders.add(builder);
		}
		return this;
	}

	/**
	 * Returns null for a null container or when no builder accepts it.
	 */
	public Module getModule(Container container) {
		if (container != null) {
			for (ContainerBuilder builder : containerBuilders) {
				if (builder.canBuild(container)) {
					return nullCheck(builder, builder.build(container));
				}
			}
		}
		return null;
	}

	/**
	 * Only menuItem is null-checked. container may be null and is handed to canBuild and build
	 * unchanged.
	 */
	public Module getModule(Module container, MenuItem menuItem) {
		if (menuItem != null) {
			for (MenuBuilder builder : menuBuilders) {
				if (builder.canBuild(container, menuItem)) {
					// The factory passes itself so a builder can build nested modules for child
					// items.
					return nullCheck(builder, builder.build(this, container, menuItem));
				}
			}
		}
		return null;
	}

	/**
	 * Items no builder accepts are dropped silently. The result is never null, and is empty for
	 * null input.
	 */
	public List<Module> getModules(List<? extends Container> containers) {
		List<Module> modules = new ArrayList<Module>();
		if (containers != null) {
			for (Container container : containers) {
				Module module = getModule(container);
				if (module != null) {
					modules.add(module);
				}
			}
		}
		return modules;
	}

	public List<Module> getModules(Module container, List<? extends MenuItem> menuItems) {
		List<Module> modules = new ArrayList<Module>();
		if (menuItems != null) {
			for (MenuItem menuItem : menuItems) {
				Module module = getModule(container, menuItem);
				if (module != null) {
					modules.add(module);
				}
			}
		}
		return modules;
	}

	/**
	 * Enforces that a builder whose canBuild returned true also returns a module from build. A
	 * null result throws NullPointerException naming the builder.
	 */
	private Module nullCheck(Object builder, Module module) {

		if (module == null) {
			throw new NullPointerException("Builder returned null. This should not happen, fix " + builder.getClass().getSimpleName() + "\".canBuild()\" method");
		}
		return module;
	}
}
