package pt.dorririx.biip.products;

/**
 * A comment attached to a product line of a bill; no caller fills one yet.
 */
public class Comentario {
}
