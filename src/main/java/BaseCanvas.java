/**
 * Base of the game's screens.
 */
public abstract class BaseCanvas {
}
