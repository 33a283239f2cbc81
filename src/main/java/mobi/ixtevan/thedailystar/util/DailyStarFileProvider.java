package mobi.ixtevan.thedailystar.util;

public class DailyStarFileProvider extends a.b.b.a.b_2 {

}
