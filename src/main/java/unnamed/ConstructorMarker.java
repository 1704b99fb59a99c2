/*
 * Empty class with no members, used only as an extra constructor parameter type.
 */
package unnamed;

final class ConstructorMarker {


}
