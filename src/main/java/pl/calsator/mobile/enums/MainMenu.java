/*
 * Lists the main-menu entries, each paired with a fixed integer index that getIndex returns.
 */
package pl.calsator.mobile.enums;

public enum MainMenu {
	DICTIONARY(0),
	LESSONS(1),
	MYLESSONS(2),
	RANDOM(3),
	TEST(4),
	GRAMMAR(5),	
	TAB(6),
	VOCAB(7),
	HELP(8),
	BLANK(9);
	
	private int i;
	
	private MainMenu(int i){
		this.i = i;
	}
	
	public int getIndex(){
		return i;
	}
}
