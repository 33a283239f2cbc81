/*
 * Pairs a layout type code with either one NewsItem or, for type 3 only, an array of them. Each
 * constructor throws RuntimeException for the other kind and leaves the unused field null.
 */
package mobi.ixtevan.thedailystar.model;

public class Layout {

	public int type;
	public NewsItem[] items;
	public NewsItem item;
	
	
	public Layout(int type, NewsItem item) {
		super();
		this.item = item;
		this.type = type;
		
		// type 3 is the horizontal row, which holds several items
		if(type==3){
			throw new RuntimeException("Single item and HORIZONTAL Type?? "); 
		}
	}


	public Layout(int type, NewsItem[] items) {
		super();
		this.items = items;
		this.type = type;
		
		if(type!=3){
			throw new RuntimeException("Multiple items but not HORIZONTAL Type?? ");
		}
	}


	public int getType() {
		return type;
	}
	

	
	
}
