/******************************************************************************
 *  Compilation:  javac HelloWorld.java
 *  Execution:    java HelloWorld
 *
 *  Prints "Hello, World". Replace the comment below with your code.
 ******************************************************************************/

public class HelloWorld {

    public static void main(String[] args) {
        // print Hello, World here
    }
}
