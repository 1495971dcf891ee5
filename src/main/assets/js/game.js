/* placeholder of the lipstick game offline package (js/) */
