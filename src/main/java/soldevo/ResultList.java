package soldevo;

import java.util.ArrayList;

/**
 * 结果列表（NameResolver 返回的包名列表）
 */
public class ResultList<T> extends ArrayList<T> {
}
