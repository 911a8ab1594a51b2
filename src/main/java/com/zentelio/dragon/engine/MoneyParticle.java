/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.zentelio.dragon.engine;

public class MoneyParticle {
}
