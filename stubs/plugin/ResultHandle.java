// Stand-in for the screen engine's result type.
package plugin;

/** Where a method call's answer goes. */
public interface ResultHandle {
}
