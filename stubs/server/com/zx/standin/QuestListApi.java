/*
 * Stand-in for the app's backend (stubs/server): the order lists of the 蚁媒 tab. The open orders by type and my
 * collected orders, each sorted by price on request (UrlsUtil payUrl indexes).
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class QuestListApi {

    static void register(StandInServer server) {
        server.pay(9, QuestListApi::questList);
        server.pay(10, QuestListApi::myQuestCollect);
    }

    /** #9 quest/QuestList (quest_type, 0 = all; page; limit; orderby_price): the orders open for sign-up (stat 1). */
    static Object questList(Request r) throws Fail {
        r.user();
        int type = r.integer("quest_type");
        List<Orders.Order> orders = new ArrayList<>();
        for (int i = r.state.orders.list.size() - 1; i >= 0; i--) {
            Orders.Order order = r.state.orders.list.get(i);
            if (order.stat == 1 && (type == 0 || order.quest_type == type)) {
                orders.add(order);
            }
        }
        return sorted(r, orders);
    }

    /** #10 quest/MyQuestCollect (page, limit, orderby_price): the orders I collected, newest collection first. */
    static Object myQuestCollect(Request r) throws Fail {
        List<Integer> ids = r.state.orders.collected(r.user().uid);
        List<Orders.Order> orders = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            orders.add(r.state.orders.order(ids.get(i)));
        }
        return sorted(r, orders);
    }

    /** orderby_price 1 sorts by commission high to low, 2 low to high, 0 keeps the order given; then the page. */
    private static Object sorted(Request r, List<Orders.Order> orders) throws Fail {
        int orderby = r.integer("orderby_price");
        if (orderby == 1 || orderby == 2) {
            Comparator<Orders.Order> byPrice = Comparator.comparingInt(order -> order.commission);
            orders.sort(orderby == 1 ? byPrice.reversed() : byPrice);
        }
        return WorkApi.listOf(WorkApi.page(r, orders));
    }
}
