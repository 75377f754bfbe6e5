/*
 * An enum with the single value DEFAULT.
 */
package unnamed;

public enum EffectType {
    DEFAULT
}
