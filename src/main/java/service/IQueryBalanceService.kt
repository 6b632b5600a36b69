package service

import com.alibaba.android.arouter.facade.template.IProvider

/** The balance query service that the account module looks up through the router. */
interface IQueryBalanceService : IProvider
