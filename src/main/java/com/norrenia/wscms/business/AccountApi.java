/*
 * Declares the account operations: logging in and out, registering, changing a password, and
 * reading or setting the current account. Of these, logout, register, login and changePassword
 * report failure by throwing ApiException.
 */
package com.norrenia.wscms.business;

public interface AccountApi {

    public  void logout() throws ApiException;
    public  void register(String name,String password,String email) throws ApiException;
    public  void login(String name,String password) throws ApiException;
    public  void exist();
    public  Account getCurrentAccount() ;
    public void setCurrentAccount(Account account);
    public void changePassword(String oldPassword, String newPassword) throws ApiException ;
}
