/*
 * Holds the wallet repository and the key helper for the history screen, exposes the repository's
 * loading flag and the transaction request as LiveData, and turns transactions into flat list
 * items. groupByMonth puts transactions into buckets by their month-and-year label, keeping the
 * order it first meets each label. groupItems then flattens the buckets into a header followed by
 * its transactions. The fragment calls these two methods in that order, on a list it has sorted.
 */
package com.melvilia.rainnext.ui.history;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.network.repository.WalletRepository;

import com.melvilia.core.model.Rain.TransactionDetail;
import com.melvilia.core.api.rain.TransactionResponse;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RainHistoryViewModel extends ViewModel {

    private WalletRepository repository;
    private MutableLiveData<Resource<TransactionResponse>> transactionsLiveData;
    private MemberGroupKey helper;

    public RainHistoryViewModel() {
        repository = new WalletRepository();
        helper = new MemberGroupKey();
    }

    // observe loading state
    public LiveData<Boolean> getLoadingState() {
        // Returns the repository's own LiveData, so the fragment observes the same flag the
        // repository updates during a request.
        return repository.getLoading();
    }


    // Build list items: a month header followed by that month's transactions
    public List<HistoryItem> groupItems(HashMap<String, List<TransactionDetail>> hashMap) {
        List<HistoryItem> list = new ArrayList<>();
        // The map keeps insertion order, so months follow the sorted transactions, newest first.
        Set<String> set = hashMap.keySet();
        // The raw Iterator returns Object, which is why each key is cast back to String below.
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String month = (String) iterator.next();

            MonthHeaderItem monthHeaderItem = new MonthHeaderItem();
            monthHeaderItem.setMonth(month);
            list.add(monthHeaderItem);

            // Never null, because every key came from groupByMonth, which stores a list with each
            // new key. Example: buckets A=[t1,t2] and B=[t3] give [Header A, t1, t2, Header B,
            // t3].
            List<TransactionDetail> transactionList = hashMap.get(month);
            for (TransactionDetail transaction : transactionList) {
                TransactionItem transactionItem = new TransactionItem();
                transactionItem.setTransaction(transaction);
                list.add(transactionItem);
            }
        }
        return list;
    }

    // Load transaction history
    public LiveData<Resource<TransactionResponse>> loadTransactions(String token) {
        // Requests a page of up to 50 transactions for helper.key after the given token; each call
        // replaces transactionsLiveData with the repository's new LiveData.
        transactionsLiveData = repository.getTransactions(helper.key, 50, token);
        return transactionsLiveData;
    }

    // Group transaction by month
    public HashMap<String, List<TransactionDetail>> groupByMonth(List<TransactionDetail> transactionList, Context context) {
        // A LinkedHashMap keeps keys in insertion order; a plain HashMap would scramble the
        // months. Example: labels A, A, B, A give A=[1st,2nd,4th] and B=[3rd], with A first.
        HashMap<String, List<TransactionDetail>> hashMap = new LinkedHashMap<>();
        for (TransactionDetail transaction : transactionList) {
            String monthAndYear = transaction.getMonthAndYear(context);
            if (hashMap.containsKey(monthAndYear)) {
                hashMap.get(monthAndYear).add(transaction);
            } else {
                List<TransactionDetail> list = new ArrayList<>();
                list.add(transaction);
                hashMap.put(monthAndYear, list);
            }
        }
        return hashMap;
    }
}
