package app.fendatra.common.data;

/**
 * The app's configuration data, made once at start by DataFactory and bound into every content view.
 */
public class ConfigData {
}
