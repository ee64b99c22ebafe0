package config;

/**
 * The theme choice an es.renlarel screen gives AppCompatActivity1 (getThemeConfig): whether the
 * screen is drawn translucent.
 */
public interface ThemeConfig {

    boolean isTranslucent();

}
