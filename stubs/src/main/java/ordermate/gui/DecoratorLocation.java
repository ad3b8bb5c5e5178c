// Stand-in for the platform's placement of a CustomScrollPane's page buttons.
package ordermate.gui;

/** West: both page buttons on the left. EastWest: previous on the left, next on the right. */
public enum DecoratorLocation {
    West, EastWest
}
