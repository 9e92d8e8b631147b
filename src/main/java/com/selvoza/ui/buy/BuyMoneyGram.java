package com.selvoza.ui.buy;

/**
 * MoneyGram instructions: the same as the Western Union ones.
 */
public class BuyMoneyGram extends BuyWesternUnion {
}
