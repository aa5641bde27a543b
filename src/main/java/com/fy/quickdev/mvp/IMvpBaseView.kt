package com.fy.quickdev.mvp

/**
 *P层与V层双向绑定接口
 * 作用是连结各个具体的V
 * 一般不需要直接实现本接口，要继承BaseView.
 */
interface IMvpBaseView{

}
