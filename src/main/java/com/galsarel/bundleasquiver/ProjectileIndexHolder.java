/*
 * Lets a bundle's contents remember one projectile slot index.
 */
package com.galsarel.bundleasquiver;

public interface ProjectileIndexHolder {
	void bundleAsQuiver$push(int value);
	int bundleAsQuiver$peek();
	int bundleAsQuiver$pop();
}
