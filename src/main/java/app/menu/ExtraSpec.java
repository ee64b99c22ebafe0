package app.menu;

/**
 * Extra content of a help page (MenuItem2.getExtra); the help pages of this app carry none.
 */
public class ExtraSpec {
}
