package o1;

/** Stand-in for the ads SDK's request configuration; it holds no settings here. */
public class c_2 {
}
